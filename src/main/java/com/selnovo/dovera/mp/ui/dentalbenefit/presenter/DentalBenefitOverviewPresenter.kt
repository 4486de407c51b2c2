package com.selnovo.dovera.mp.ui.dentalbenefit.presenter

/**
 * Address behind the link to more about the contribution.
 */
const val MORE_ABOUT_CONTRIBUTION_URL = "http://www.insurer.example/zuby"
