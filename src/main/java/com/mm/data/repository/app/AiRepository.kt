/*
 * Sends one question string to the chat service as a one-key map and returns the response
 * unchanged.
 */
package com.mm.data.repository.app

import com.mm.data.ServiceFactory
import com.mm.data.bean.BaseResponse
import com.mm.data.bean.app.GptChatRsp

class AiRepository {
    suspend fun gptChat(question: String): BaseResponse<GptChatRsp> {
        val params = mapOf(
            "question" to question
        )
        return ServiceFactory.apiService.gptChat(params)
    }
}
