/*
 * Draws a TextView's text justified when the align_justify flag is on. The flag comes from XML in
 * initAttributes or from setTextJustifyAlign. onDraw walks the platform Layout's lines and hands
 * each line except the last to drawJustifiedLine. That method spreads the leftover width evenly
 * between the characters and draws them one at a time. The last line, and any text that is not a
 * plain String, is drawn normally.
 */
package com.pelnemex.account.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.text.Layout
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.pelnemex.account.base.StyleableIds

class TextViewAlign : AppCompatTextView {
    private var align_justify = false

    constructor(context: Context) : super(context) {
        initAttributes(context, null)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initAttributes(context, attributeSet)
    }

    constructor(context: Context, attributeSet: AttributeSet, i: Int) : super(
        context,
        attributeSet,
        i
    ) {
        initAttributes(context, attributeSet)
    }

    /**
     * Draws a line character by character, putting equal extra space after each one so the line
     * fills the width between the paddings.
     */
    private fun drawJustifiedLine(
        c: Canvas,
        line: String,
        lineBaseline: Float,
        layoutTextWidth: Float
    ) {
        if (line.isEmpty()) {
            return
        }
        // For a line of n characters there are n - 1 gaps to widen, so this is the gap count as
        // well as the index of the last character.
        val lastSpaceIndex = line.length - 1
        val lastLine = line[lastSpaceIndex] == '\n'
        var currentPosition = paddingLeft.toFloat()
        // A line ending in '\n' closes a paragraph, and a single character has no gap. Both are
        // drawn left-aligned without stretching.
        if (lastLine || line.length == 1) {
            c.drawText(line, currentPosition, lineBaseline, paint)
        } else {
            val remaining =
                measuredWidth - layoutTextWidth - paddingLeft.toFloat() - paddingRight.toFloat()
            // Example: measuredWidth 100, padding 5 on each side, text width 40, line "abcd". Then
            // remaining = 50, so 50 / 3 ≈ 16.7 px is added after each character.
            val expandedWhitespace = remaining / lastSpaceIndex
            for (i in line.indices) {
                val currentChar = line[i].toString()
                val currentCharWidth = Layout.getDesiredWidth(currentChar, paint)
                c.drawText(currentChar, currentPosition, lineBaseline, paint)
                // Space is also added after the last character. This has no visible effect because
                // nothing is drawn after it.
                currentPosition += currentCharWidth + expandedWhitespace
            }
        }
    }

    private fun initAttributes(context: Context, attributeSet: AttributeSet?) {
        val wrapper = context.obtainStyledAttributes(
            attributeSet,
            StyleableIds.TextViewAlign, 0, 0
        )
        // Defaults to false, so the view behaves like a normal TextView unless the attribute is
        // set.
        align_justify = wrapper.getBoolean(StyleableIds.TextViewAlign_align_justify, false)
        wrapper.recycle()
    }

    override fun onDraw(c: Canvas) {
        //No text or the user doesnt want this to be justified
        if (text !is String || !align_justify) {
            super.onDraw(c)
            return
        }
        // Characters are drawn directly with paint, so the paint must be given the view's current
        // text color first.
        paint.color = currentTextColor

        //curseLineIndex give us the lineNumber
        for (curseLineIndex in 0 until layout.lineCount) {
            // Layout baselines are measured from the top of the text, so adding paddingTop
            // converts them to view coordinates.
            val lineBaseline = (layout.getLineBaseline(curseLineIndex) + paddingTop).toFloat()
            val lineStart = layout.getLineStart(curseLineIndex)
            val lineEnd = layout.getLineEnd(curseLineIndex)

            //only one line
            if (layout.lineCount == 1) {
                val layoutTextWidth = Layout.getDesiredWidth(text, lineStart, lineEnd, paint)
                drawJustifiedLine(
                    c,
                    text.subSequence(lineStart, lineEnd).toString(),
                    lineBaseline,
                    layoutTextWidth
                )
            }
            //there are more lines than one
            else {
                //If it is not the last line
                if (curseLineIndex < layout.lineCount - 1) {
                    val layoutTextWidth = Layout.getDesiredWidth(text, lineStart, lineEnd, paint)
                    drawJustifiedLine(
                        c,
                        text.subSequence(lineStart, lineEnd).toString(),
                        lineBaseline,
                        layoutTextWidth
                    )
                } else {
                    // The last line runs from its start to the end of the text, left-aligned. Then
                    // the loop stops.
                    c.drawText(
                        text.subSequence(lineStart, text.length).toString(),
                        paddingLeft.toFloat(),
                        lineBaseline,
                        paint
                    )
                    break
                }
            }
        }
    }

    /*
            API
    */
    fun setTextJustifyAlign(justify: Boolean) {
        // Only changes the flag. onDraw reads it the next time the view is drawn.
        align_justify = justify
    }
}
