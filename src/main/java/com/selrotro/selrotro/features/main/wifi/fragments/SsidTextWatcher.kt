/*
 * Implements TextWatcher by delegating to an anonymous object whose three callbacks have empty
 * bodies, so attaching it leaves input and other views unaffected.
 */
package com.selrotro.selrotro.features.main.wifi.fragments

import android.text.Editable
import android.text.TextWatcher

class SsidTextWatcher : TextWatcher by object : TextWatcher {
    override fun afterTextChanged(s: Editable) {

    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {


    }

}
