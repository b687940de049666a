package com.didi.drouter.loader.host;

import com.didi.drouter.store.MetaLoader;
import java.util.Map;

/** DRouter's service table: the app declares none. */
public class ServiceLoader extends MetaLoader {
    @Override
    public void load(Map data) {
    }
}
