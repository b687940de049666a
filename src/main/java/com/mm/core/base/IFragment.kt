/*
 * Fragment contract adding nothing beyond the shared IView setup hooks.
 */
package com.mm.core.base

interface IFragment : IView {

}
