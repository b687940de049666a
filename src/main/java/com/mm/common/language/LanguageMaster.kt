package com.mm.common.language

import com.blankj.utilcode.util.LanguageUtils
import com.mm.common.log.HpLog

object LanguageMaster {
    val isZh: Boolean
        get() {
            val locale = LanguageUtils.getSystemLanguage().toString()
            HpLog.i("当前语言: $locale")
            // This is a prefix match, so any value starting with zh counts, whatever region
            // follows.
            return locale.startsWith("zh")
        }

    /** The same test for callers that write isZh() (see `isZh`). */
    @JvmName("isZhNow")
    fun isZh() = isZh
}
