#!/usr/bin/env bash
# Called by the build (pom.xml, antrun) after the AARs are copied to target/aar-files: unpacks them,
# puts their classes in target/aar-classes and target/classes, makes their resources readable by
# Debian's aapt 10, then runs aapt. It writes R.java for com.mm.wears, for each package in $2 and for
# every library with resources (all with the same ids), and target/resources.ap_ for Robolectric.
set -euo pipefail
framework=$1
packages=$2
t=target
rm -rf "$t/aars" "$t/aar-classes" "$t/generated-sources/r"
mkdir -p "$t/aars" "$t/aar-classes" "$t/generated-sources/r" "$t/classes" "$t/assets"

for f in "$t"/aar-files/*.aar; do
  d="$t/aars/$(basename "$f" .aar)"
  unzip -qo "$f" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$t/aar-classes"; fi
  done
  if [ -s "$d/R.txt" ]; then
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
cp -r "$t/aar-classes/." "$t/classes/"

# aapt 10 reads no aapt2-era syntax: <id name>, formats on android: attrs in styleables, percent
# dimens, and @id forward references outside values/.
for r in "$t"/aars/*/res; do
  find "$r" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
  find "$r" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
done

aapt package -f -x -M src/framework-extra/AndroidManifest.xml -S src/framework-extra/res \
  -I "$framework" -F "$t/framework-extra.apk" >/dev/null

res=(-S src/main/res)
for r in "$t"/aars/*/res; do res+=(-S "$r"); done
assets="$t/assets"
[ -d src/main/assets ] && assets=src/main/assets
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" -A "$assets" \
  -I "$framework" -I "$t/framework-extra.apk" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  --extra-packages "$packages" 2>&1 | { grep -v -e 'ResTable_typeSpec' -e 'ResourceType W' -e '^\s*$' || true; }
[ -f "$t/resources.ap_" ]
