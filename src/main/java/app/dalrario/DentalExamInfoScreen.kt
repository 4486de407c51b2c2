/*
 * An empty view model that adds nothing to BaseViewModel.
 */
package app.dalrario

import app.base.BaseViewModel

class DentalExamInfoScreen : BaseViewModel() {

}
