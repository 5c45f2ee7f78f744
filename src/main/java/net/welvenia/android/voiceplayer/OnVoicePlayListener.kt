/*
 * Callback interface for events keyed by a string id, plus one id-less callback for when all
 * voices complete.
 */
package net.welvenia.android.voiceplayer

interface OnVoicePlayListener {
    fun onVoicePlayStart(id: String)
    fun onVoicePlayEnd(id: String)
    fun onAllVoiceCompleted()
    fun onTextToVoiceStart(id: String)
    fun onTextToVoiceCompleted(id: String, voices: List<Int>)
    fun onVoicePlayError(id: String, @ErrorCode code: Int)
}
