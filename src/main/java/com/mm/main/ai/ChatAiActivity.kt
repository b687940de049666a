/*
 * An activity reachable at the DRouter path "/ai/chat/main". It sets the AI chat toolbar title and
 * places a ChatAiFragment in its container.
 */
package com.mm.main.ai

import com.didi.drouter.annotation.Router
import com.mm.components.base.BaseActivity
import com.mm.components.toobar.TbarUtils
import com.mm.main.R

@Router(path = "/ai/chat/main")
class ChatAiActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_chat_ai

    override fun initView() {
        super.initView()
        TbarUtils.init(this, getString(R.string.str_ai_chat), true)

        // The fragment is swapped into chat_ll_container after the toolbar is set up.
        replaceFragment(R.id.chat_ll_container, ChatAiFragment())
    }
}
