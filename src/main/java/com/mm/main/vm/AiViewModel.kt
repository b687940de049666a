/*
 * Asks the repository's gptChat for an answer to the question, passing mGptChatResult to
 * superLaunchRequest as the LiveData that observers watch.
 */
package com.mm.main.vm

import com.mm.core.mvvm.BaseViewModel
import com.mm.core.mvvm.livedata.CommonLiveData
import com.mm.data.bean.app.GptChatRsp
import com.mm.data.repository.app.AiRepository

class AiViewModel : BaseViewModel<AiRepository>() {

    val mGptChatResult = CommonLiveData<GptChatRsp>()

    fun gptChat(question: String) {
        superLaunchRequest(mGptChatResult) {
            repository.gptChat(question)
        }
    }

}
