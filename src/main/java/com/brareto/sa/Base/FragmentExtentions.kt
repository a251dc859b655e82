package com.brareto.sa.Base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

/**
 * Shows this fragment in the container view [containerId] in place of the current one, through
 * the given transaction, and commits it.
 */
fun Fragment.replaceFragment(transaction: FragmentTransaction, containerId: Int) {
    transaction.replace(containerId, this).commit()
}
