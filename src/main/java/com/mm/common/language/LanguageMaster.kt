package com.mm.common.language

import c.f.a.c.h0
import com.mm.common.log.HpLog

object LanguageMaster {
    val isZh: Boolean
        get() {
            val locale = h0.m().toString()
            HpLog.i("当前语言: $locale")
            // This is a prefix match, so any value starting with zh counts, whatever region
            // follows.
            return locale.startsWith("zh")
        }
}
