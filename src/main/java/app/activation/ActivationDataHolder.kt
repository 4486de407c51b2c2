package app.activation

import com.selnovo.dovera.mp.core.data.SecurityTokens

/**
 * Keeps in memory what the activation steps hand over to each other: the security tokens until
 * they are saved under the PIN, and whether a new registration is under way.
 */
class ActivationDataHolder {

    private var tokens: SecurityTokens? = null
    private var newRegistration = false
    private var answeredQuestions = false

    fun getTokens(): SecurityTokens? = tokens

    fun setTokens(tokens: SecurityTokens?) {
        this.tokens = tokens
    }

    fun saveTokens(tokens: SecurityTokens) = setTokens(tokens)

    fun isNewRegistration(): Boolean = newRegistration

    fun setNewRegistration(newRegistration: Boolean) {
        this.newRegistration = newRegistration
    }

    /**
     * True once the security questions of this registration were answered correctly, so a repeated
     * verification skips them.
     */
    fun hasAnsweredQuestions(): Boolean = answeredQuestions

    fun setAnsweredQuestions(answeredQuestions: Boolean) {
        this.answeredQuestions = answeredQuestions
    }
}
