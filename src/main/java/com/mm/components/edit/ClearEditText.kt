/*
 * Input row with a left icon, an edit field and a clear button, where the clear button shows only
 * while the field is focused and holds text. Text edits and focus changes both go through
 * refreshStatus, which recomputes that visibility, so the clear button needs no separate handling.
 */
package com.mm.components.edit

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.mm.components.R

class ClearEditText : LinearLayout, TextWatcher, View.OnFocusChangeListener {

    lateinit var mEditText: EditText

    lateinit var mIvClear: ImageView

    lateinit var mIvIcon: ImageView

    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context?, attributeSet: AttributeSet) : super(context, attributeSet) {
        initView()
    }

    constructor(context: Context?, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        initView()
    }

    /**
     * Every constructor calls this, so the lateinit views are set before any public setter can
     * run.
     */
    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.component_view_clear_edit, this)
        mIvIcon = findViewById(R.id.component_iv_icon)
        mEditText = findViewById(R.id.component_edt_content)
        mEditText.addTextChangedListener(this)
        // Registering both listeners lets refreshStatus react to typing as well as to gaining or
        // losing focus.
        mEditText.onFocusChangeListener = this
        mIvClear = findViewById(R.id.component_iv_clear)
        mIvClear.setOnClickListener {
            // Clearing fires afterTextChanged, which hides the button again through refreshStatus.
            mEditText.setText("")
        }
    }

    private fun refreshStatus() {
        if (!mEditText.hasFocus()) {
            // INVISIBLE still reserves the button's space in the layout.
            mIvClear.visibility = View.INVISIBLE
        } else {
            if (TextUtils.isEmpty(mEditText.text.toString())) {
                mIvClear.visibility = View.INVISIBLE
            } else {
                mIvClear.visibility = View.VISIBLE
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        refreshStatus()
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        refreshStatus()
    }

    fun setHintText(str: String) {
        mEditText.hint = str
    }

    fun setInputType(type: Int) {
        mEditText.inputType = type
    }

    fun getInputType(): Int {
        return mEditText.inputType
    }

    fun setLeftIcon(resId: Int) {
        mIvIcon.setImageResource(resId)
    }

    /**
     * 获取输入框的内容
     */
    fun getEditContent(): String {
        // Returns the raw text, an empty string when nothing was typed.
        return mEditText.text.toString()
    }
}
