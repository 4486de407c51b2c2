package app.dalrario

import app.base.BaseViewModel

/**
 * View model of the dental package screens that hold no state of their own.
 */
class ObtaTecBaseViewModel : BaseViewModel()
