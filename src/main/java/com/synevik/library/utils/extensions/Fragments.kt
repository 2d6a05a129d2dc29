/*
 * Wraps FragmentManager transactions to add, add-or-reshow, replace, remove and clear fragments.
 * Each commits with commit(), so changes apply asynchronously, and the same tag names both the
 * fragment and its back stack entry, letting addOrShowFragment find one it added earlier.
 */
package com.synevik.library.utils.extensions

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.synevik.library.R

fun FragmentManager.addFragment(
    containerViewId: Int,
    fragment: Fragment,
    tag: String? = null,
    animEnter: Int = R.anim.anim_hc_fade_in,
    animExit: Int = R.anim.anim_hc_fade_out
) {
    // The four animation arguments are enter, exit, popEnter and popExit, so popping the back
    // stack replays the same animations.
    beginTransaction()
        .setCustomAnimations(animEnter, animExit, animEnter, animExit)
        .addToBackStack(tag)
        .add(containerViewId, fragment, tag)
        .commit()
}

fun FragmentManager.addOrShowFragment(
    containerViewId: Int,
    fragment: Fragment,
    tag: String?,
    animEnter: Int,
    animExit: Int
): Fragment {
    val transaction = beginTransaction()
        .setCustomAnimations(animEnter, animExit, animEnter, animExit)
        .addToBackStack(tag)

    // A null tag never looks anything up, so the new fragment is always added.
    val existingFragment = tag?.let(this::findFragment)

    if (existingFragment != null) {
        // Hides every added fragment, the existing one included, then shows it again in the same
        // transaction.
        fragments.forEach { fragment ->
            transaction.hide(fragment)
        }
        transaction.show(existingFragment)
    } else {
        transaction.add(containerViewId, fragment, tag)
    }

    transaction.commit()
    // When a match exists the passed fragment is never attached, so callers should use the
    // returned one.
    return existingFragment ?: fragment
}

fun FragmentManager.replaceFragment(
    containerViewId: Int,
    fragment: Fragment,
    tag: String?,
    animEnter: Int,
    animExit: Int
) {
    beginTransaction()
        .setCustomAnimations(animEnter, animExit, animEnter, animExit)
        .addToBackStack(tag)
        .replace(containerViewId, fragment, tag)
        .commit()
}

fun FragmentManager.clearFragments() {
    fragments.forEach { fragment ->
        beginTransaction()
            .remove(fragment)
            .commit()
    }
    popBackStackToBottom()
}

fun FragmentManager.removeFragment(
    fragment: Fragment,
    animEnter: Int,
    animExit: Int
) {
    beginTransaction()
        .setCustomAnimations(animEnter, animExit, animEnter, animExit)
        .remove(fragment)
        .commit()
}

fun FragmentManager.popBackStackToBottom() {
    if (backStackEntryCount > 0) {
        val first = getBackStackEntryAt(0)
        // Popping the first entry inclusively unwinds every entry above it too, emptying the back
        // stack.
        popBackStack(first.id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }
}

fun FragmentManager.getCurrentFragmentTagOrEmpty(): String {
    return getCurrentFragmentTag() ?: ""
}

fun FragmentManager.getCurrentFragmentTag(): String? {
    return fragments.lastOrNull()?.tag
}

fun FragmentManager.findFragment(tag: String): Fragment? {
    return findFragmentByTag(tag)
}
