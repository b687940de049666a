// Stand-in for the Jieli jl_fatfs SDK (not served): one file of the watch file system.
package com.jieli.jl_fatfs.model;

public class FatFile {
    private final String path;
    private final String name;

    public FatFile(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public String getPath() { return path; }
    public String getName() { return name; }

    @Override
    public String toString() { return "FatFile{" + path + "}"; }
}
