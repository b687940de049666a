package lib.common.speech.json

import org.json.JSONObject

/** Reads the text out of one iFlytek dictation result: the first candidate word of each "ws" entry. */
object IatJsonParser {
    @JvmStatic
    fun parseIatResult(json: String?): String {
        val text = StringBuilder()
        try {
            val words = JSONObject(json ?: return "").getJSONArray("ws")
            for (i in 0 until words.length()) {
                text.append(words.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"))
            }
        } catch (e: Exception) {
            // A malformed result gives the text read so far.
        }
        return text.toString()
    }
}
