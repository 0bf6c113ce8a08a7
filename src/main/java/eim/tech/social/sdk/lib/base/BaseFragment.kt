/*
 * Base fragment that requires each subclass to supply a title, with loading-dialog helpers that
 * run on the UI thread through ThreadUtils.
 */
package eim.tech.social.sdk.lib.base

import androidx.fragment.app.Fragment
import com.tools.tools.ThreadUtils

/**
 * Fragment能力扩展
 */
abstract class BaseFragment : Fragment() {
    abstract val title: String

    protected fun showLoadingDialog() {
        ThreadUtils.runOnUIThread {
        }
    }

    protected fun dismissLoadingDialog() {
        ThreadUtils.runOnUIThread {
        }
    }
}
