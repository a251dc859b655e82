package com.brareto.sa.Base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

/**
 * Shows this fragment in the container view [containerId] in place of the current one, through
 * the given transaction, and commits it at once: a fragment replaced again before the screen
 * starts (HomeActivity sets one, then selecting its tab sets another) then never gets a view, so
 * its load never runs detached.
 */
fun Fragment.replaceFragment(transaction: FragmentTransaction, containerId: Int) {
    transaction.replace(containerId, this).commitNow()
}
