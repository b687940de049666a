package com.didi.drouter.loader.host;

import com.didi.drouter.store.MetaLoader;
import java.util.Map;

/** DRouter's interceptor table: the app declares none. */
public class InterceptorLoader extends MetaLoader {
    @Override
    public void load(Map data) {
    }
}
