/*
 * Adapts the listener interface to settable lambdas that each default to a no-op, so callers
 * override only the events they need. Two VoicePlayer extensions build such a listener and hand it
 * to setOnVoicePlayListener.
 */
package net.welvenia.android.voiceplayer

open class SimpleVoicePlayListener : OnVoicePlayListener {

    var onTextToVoiceStart: (text: String) -> Unit = {}
    var onVoicePlayStart: (text: String) -> Unit = {}
    var onVoicePlayEnd: (text: String) -> Unit = {}
    var onAllVoiceCompleted: () -> Unit = {}
    var onTextToVoiceCompleted: (text: String, voice: List<Int>) -> Unit = { _, _ -> }
    var onVoicePlayError: (text: String, errorCode: Int) -> Unit = { _, _ -> }

    override fun onAllVoiceCompleted() {
        onAllVoiceCompleted.invoke()
    }

    override fun onTextToVoiceCompleted(id: String, voices: List<Int>) {
        onTextToVoiceCompleted.invoke(id, voices)
    }

    override fun onTextToVoiceStart(id: String) {
        onTextToVoiceStart.invoke(id)
    }

    override fun onVoicePlayEnd(id: String) {
        onVoicePlayEnd.invoke(id)
    }

    override fun onVoicePlayError(id: String, code: Int) {
        onVoicePlayError.invoke(id, code)
    }

    override fun onVoicePlayStart(id: String) {
        this.onVoicePlayStart.invoke(id)
    }
}

/**
 * Builds a fresh listener with only the end callback set, so every other callback stays a no-op.
 */
fun VoicePlayer.onVoicePlayEnd(block: (String) -> Unit) {
    onVoicePlayListener() {
        onVoicePlayEnd = {
            block(it)
        }
    }
}

fun VoicePlayer.onVoicePlayListener(block: SimpleVoicePlayListener.() -> Unit) {
    // apply runs block with the new listener as receiver, so block can assign the lambda
    // properties before registration.
    val listener = SimpleVoicePlayListener().apply { block() }
    setOnVoicePlayListener(listener)
}
