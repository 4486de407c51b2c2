/*
 * Declares a view model that has no state or behaviour of its own.
 */
package jalsavex.ui

import app.base.BaseViewModel

class PlaceholderViewModel : BaseViewModel()
