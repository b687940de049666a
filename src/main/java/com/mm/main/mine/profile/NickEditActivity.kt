/*
 * Edits the user's nickname and returns it to the caller as an activity result. The old nickname
 * arrives in the KEY_USER_NICK extra and fills the edit field. A text watcher keeps the clear icon
 * and the colour of the right toolbar title in step with whether the field has text. Tapping the
 * right title sends the text back under KEY_PROFILE_EDIT_NICK with RESULT_OK and closes the
 * screen.
 */
package com.mm.main.mine.profile

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.StringUtils

import com.didi.drouter.annotation.Router
import com.mm.components.base.BaseActivity
import com.mm.components.toobar.TbarUtils
import com.mm.main.R

@Router(path = "/user/myProfile/nickEdit")
class NickEditActivity : BaseActivity() {

    /**
     * Assigned in initView. The watcher uses it, so it must be set before any text change reaches
     * the watcher, or the lateinit access throws.
     */
    private lateinit var mTvRight: TextView

    override fun getLayoutId(): Int = R.layout.activity_nick_edit

    override fun initData() {
        super.initData()
        val oldNick = intent.getStringExtra("KEY_USER_NICK")
        findViewById<EditText>(R.id.edit_edt_nick).setText(oldNick)
    }

    override fun initListener() {
        super.initListener()
        val edtNickname = findViewById<EditText>(R.id.edit_edt_nick)
        edtNickname.addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                // The colour follows raw length, not trimmed content. A nick of two spaces has
                // length 2 and turns the title teal, yet confirming it does nothing because the
                // confirm check trims. A null Editable also takes this branch.
                if (s?.length != 0) {
                    findViewById<ImageView>(R.id.edit_iv_clear).visibility = View.VISIBLE
                    mTvRight.setTextColor(Color.parseColor("#02B4B4"))
                } else {
                    findViewById<ImageView>(R.id.edit_iv_clear).visibility = View.INVISIBLE
                    mTvRight.setTextColor(Color.parseColor("#999999"))
                }
            }

        })
        // Setting empty text fires the watcher, which hides this icon and greys the title.
        findViewById<ImageView>(R.id.edit_iv_clear).setOnClickListener { findViewById<EditText>(R.id.edit_edt_nick).setText("") }
    }

    override fun initView() {
        super.initView()
        TbarUtils.init(this, getString(R.string.str_profile_nick_edit), true)
        mTvRight = findViewById(R.id.common_tv_right)
        mTvRight.setTextColor(Color.parseColor("#999999"))
        TbarUtils.setRightTitle(this, getString(R.string.str_complete)) {
            val newNick = findViewById<EditText>(R.id.edit_edt_nick).text.toString()
            // When the nick is blank, no result is set and the screen stays open.
            if (StringUtils.isTrimEmpty(newNick)) return@setRightTitle
            val data = Intent()
            data.putExtra("KEY_PROFILE_EDIT_NICK", newNick)
            setResult(Activity.RESULT_OK, data)
            onBackPressed()
        }
    }
}
