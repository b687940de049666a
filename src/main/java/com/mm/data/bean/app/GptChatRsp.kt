/*
 * Chat response carrying a single answer string, empty by default.
 */
package com.mm.data.bean.app

class GptChatRsp {
    val answer: String = ""
}
