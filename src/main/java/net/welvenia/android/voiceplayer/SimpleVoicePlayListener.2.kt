package net.welvenia.android.voiceplayer

/**
 * Registers a new listener with only the end callback configured.
 */
fun VoicePlayer.onVoicePlayEnd(block: (String) -> Unit) {
    onVoicePlayListener() {
        setOnVoicePlayEnd {
            block(it)
        }
    }
}

fun VoicePlayer.onVoicePlayListener(block: SimpleVoicePlayListener.() -> Unit) {
    val listener = SimpleVoicePlayListener().apply { block() }
    setOnVoicePlayListener(listener)
}
