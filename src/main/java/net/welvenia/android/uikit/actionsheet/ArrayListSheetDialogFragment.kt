package net.welvenia.android.uikit.actionsheet

/** An action sheet over a list of T, each row showing the converter's text (toString by default). */
class ArrayListSheetDialogFragment<T> : ActionSheetDialogFragment() {
    private var data: List<T> = emptyList()
    private var converter: (T) -> String = { it.toString() }

    fun setData(data: List<T>) {
        this.data = data
    }

    fun setItemDisplayConverter(converter: (T) -> String) {
        this.converter = converter
    }

    /** Like the two-argument listener, with the tapped item as well. */
    fun setItemClickListener(listener: (ActionSheetDialogFragment, T, Int) -> Unit) {
        setItemClickListener { dialog, position -> listener(dialog, data[position], position) }
    }

    override fun itemTexts(): List<CharSequence> = data.map(converter)
}
