/*
 * Zero-argument callback that does nothing, for no-op dialog actions.
 */
package com.alberix.huilaidian.merchant.fragments.transflow

private object EmptyDialogAction : Function0<Unit> {
    override fun invoke() {
    }
}
