/*
 * Turns each UnderlineSpan in a text into a clickable range that passes its index among the
 * underlines to a callback. The extension is declared inside UnderlineClickableUtil, so callers
 * need an instance in scope, for example with(UnderlineClickableUtil()) { ... }.
 */
package android.russmedia.com.newsportalapps_v3.helper

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.View

class UnderlineClickableUtil {

    fun CharSequence.makeUnderlineClickable(listener: (clickedIndex: Int) -> Unit) =
            SpannableString(this).apply {
                getSpans(0, length, UnderlineSpan::class.java)?.forEachIndexed { index, underlineSpan ->
                    setSpan(
                            object : ClickableSpan() {
                                override fun onClick(widget: View) = listener(index)
                                // Sets only the underline and does not call super, so the link
                                // colour is never applied and the text keeps its own colour.
                                override fun updateDrawState(ds: TextPaint) {
                                    ds.isUnderlineText = true
                                }
                            }, getSpanStart(underlineSpan), getSpanEnd(underlineSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }

}
