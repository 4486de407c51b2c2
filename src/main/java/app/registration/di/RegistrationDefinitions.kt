/*
 * Registers every definition the RegistrationActivity scope offers: eleven repositories as
 * Kind.Single, eight view models as Kind.Factory flagged with setIsViewModel, and fourteen
 * converters and tasks as Kind.Factory. Each BeanDefinition takes the ScopeDSL's own
 * scopeQualifier, so it belongs to scopes opened under that qualifier. Nothing is built here. Each
 * definition lambda runs later, when a get() or view model request for its primaryType reaches
 * such a scope. Repositories are kept once per scope instance, while view models, tasks and
 * converters are built anew on every request, so the repository objects are what these consumers
 * have in common within one scope instance.
 */
package app.registration.di

import app.login.ErrorRepository
import app.login.EvaluateAnswersRepository
import app.login.EvaluateAnswersTask
import app.login.RegisterUserTask
import app.login.RegistrationQuestionRepository
import app.login.RegistrationQuestionsRepository
import app.login.SecurityTokensRepository
import app.login.UsernameAvailabilityRepository
import app.login.UsernameAvailabilityTask
import app.login.ValueRepository
import app.login.VerifyInsureeRequestRepository
import app.login.VerifyInsureeResponseRepository
import app.login.VerifyInsureeTask
import app.login.VerifyPhoneNumberRequestRepository
import app.login.VerifyPhoneNumberResponseRepository
import app.login.VerifyPhoneNumberTask
import app.registration2.AnswerPickerViewModel
import app.registration2.PersonalInfoViewModel
import app.registration2.PhoneNumberViewModel
import app.registration2.RegistrationCredentialsViewModel
import app.registration2.RegistrationErrorViewModel
import app.registration2.RegistrationPinViewModel
import app.registration2.RegistrationQuestionsViewModel
import app.registration2.RegistrationTermsViewModel
import com.selnovo.dovera.mp.feature.registration.data.EvaluateAnswersResponseConverter
import com.selnovo.dovera.mp.feature.registration.data.EvaluateAnswersResponseRepositoryImpl
import com.selnovo.dovera.mp.feature.registration.data.ErrorCodeRepositoryImpl
import com.selnovo.dovera.mp.feature.registration.data.RegisterUserRequestConverter
import com.selnovo.dovera.mp.feature.registration.data.RegisterUserRequestRepositoryImpl
import com.selnovo.dovera.mp.feature.registration.data.RegisterUserResponseConverter
import com.selnovo.dovera.mp.feature.registration.data.RegisterUserResponseRepositoryImpl
import com.selnovo.dovera.mp.feature.registration.data.RegistrationQuestionConverter
import com.selnovo.dovera.mp.feature.registration.data.RegistrationQuestionRepositoryImpl
import com.selnovo.dovera.mp.feature.registration.data.RegistrationSelectedQuestionRepositoryImpl
import com.selnovo.dovera.mp.feature.registration.data.UsernameAvailabilityResponseConverter
import com.selnovo.dovera.mp.feature.registration.data.UsernameAvailabilityResponseRepositoryImpl
import com.selnovo.dovera.mp.feature.registration.data.VerifyInsureeRequestConverter
import com.selnovo.dovera.mp.feature.registration.data.VerifyInsureeRequestRepositoryImpl
import com.selnovo.dovera.mp.feature.registration.data.VerifyInsureeResponseConverter
import com.selnovo.dovera.mp.feature.registration.data.VerifyInsureeResponseRepositoryImpl
import com.selnovo.dovera.mp.feature.registration.data.VerifyPhoneNumberRequestConverter
import com.selnovo.dovera.mp.feature.registration.data.VerifyPhoneNumberRequestRepositoryImpl
import com.selnovo.dovera.mp.feature.registration.data.VerifyPhoneNumberResponseConverter
import com.selnovo.dovera.mp.feature.registration.data.VerifyPhoneNumberResponseRepositoryImpl
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.dsl.ScopeDSL
import org.koin.androidx.viewmodel.dsl.setIsViewModel

/**
 * Has no state of its own. declareDefinitions is passed to Module.scope as a function reference,
 * and a (ScopeDSL) -> Unit reference fits the ScopeDSL.() -> Unit block that scope expects, so
 * Koin calls it with the scope's ScopeDSL as the argument.
 */
object RegistrationDefinitions {

    /**
     * Adds 33 BeanDefinitions to declaration.definitions, strictly top to bottom: 11 repositories,
     * then 8 view models, then 14 converters and tasks. The order need not follow dependencies.
     * PersonalInfoViewModel's lambda calls get() for verifyInsureeTask, yet VerifyInsureeTask is
     * added near the end of this function. This works because no lambda body runs until an
     * instance is requested, which happens only after this function has returned and the scope is
     * in use. Every entry passes qualifier = null, so each is found by its primaryType alone, and
     * no primaryType is declared twice.
     */
    fun declareDefinitions(declaration: ScopeDSL) {
        // Makes declaration the implicit receiver, so the scopeQualifier and definitions used in
        // every block below are the ScopeDSL's own properties, not locals or fields of this
        // object.
        with(declaration) {
            // apply runs its block at once with the same ScopeDSL as receiver, and its return
            // value is dropped. Every nested apply below does the same, so the deep nesting
            // changes only indentation: it does not delay any definition, open a new scope or
            // change which scopeQualifier is read. Repository definitions start here. All of them
            // have no-argument lambdas, so building one never calls get() and cannot fail for lack
            // of another definition.
            apply {
                /* Repositories */
                definitions.add(
                    BeanDefinition(
                        scopeQualifier = scopeQualifier,
                        primaryType = VerifyInsureeRequestRepository::class,
                        qualifier = null,
                        definition = { VerifyInsureeRequestRepositoryImpl() },
                        kind = Kind.Single
                    )
                )
                // Kind.Single inside a scope means at most one instance per scope instance. Worked
                // case: in one RegistrationActivity scope, the first request for
                // VerifyInsureeRequestRepository runs its lambda and creates a
                // VerifyInsureeRequestRepositoryImpl, and a second, third or tenth request in that
                // same scope gets that same object. A second scope instance under the same
                // qualifier runs the lambda again and gets its own object, so repository instances
                // do not carry over from one scope instance to the next.
                apply {
                    // Only VerifyInsureeResponseRepository is the lookup key. No secondary types
                    // are given, so a get() whose expected type is
                    // VerifyInsureeResponseRepositoryImpl finds no definition here, even though
                    // that is the class built. Every repository in this run follows the same
                    // pattern. A consumer's constructor parameter must be typed as the interface
                    // named in primaryType to receive the shared instance, and a parameter typed
                    // as the implementation would need a definition of its own.
                    definitions.add(
                        BeanDefinition(
                            scopeQualifier = scopeQualifier,
                            primaryType = VerifyInsureeResponseRepository::class,
                            qualifier = null,
                            definition = { VerifyInsureeResponseRepositoryImpl() },
                            kind = Kind.Single
                        )
                    )
                    // These lambdas receive no parameters and call no get(), so the order in which
                    // the eleven repositories are declared has no effect on which of them can be
                    // built; any one can be created first.
                    apply {
                        // Within one scope instance, every constructor parameter typed as
                        // VerifyPhoneNumberRequestRepository, whether in a view model or a task,
                        // is filled with this one VerifyPhoneNumberRequestRepositoryImpl. Any
                        // state it holds is therefore common to all of them until the scope
                        // instance ends.
                        definitions.add(
                            BeanDefinition(
                                scopeQualifier = scopeQualifier,
                                primaryType = VerifyPhoneNumberRequestRepository::class,
                                qualifier = null,
                                definition = { VerifyPhoneNumberRequestRepositoryImpl() },
                                kind = Kind.Single
                            )
                        )
                        // The request and response repositories for the same call are separate
                        // type keys, each with its own single instance; asking for one never
                        // returns the other.
                        apply {
                            // VerifyPhoneNumberResponseRepository resolves to
                            // VerifyPhoneNumberResponseRepositoryImpl. Worked case: if a task and
                            // a view model in the same scope instance both declare a parameter of
                            // this type, Koin runs this lambda once and hands both the same
                            // object. With Kind.Factory it would run twice and give them two
                            // unrelated objects.
                            definitions.add(
                                BeanDefinition(
                                    scopeQualifier = scopeQualifier,
                                    primaryType = VerifyPhoneNumberResponseRepository::class,
                                    qualifier = null,
                                    definition = { VerifyPhoneNumberResponseRepositoryImpl() },
                                    kind = Kind.Single
                                )
                            )
                            // The two question repositories that follow have names that differ by
                            // one letter. They are unrelated keys to Koin, which matches on the
                            // primaryType class, not on the spelling.
                            apply {
                                // RegistrationQuestionsRepository, the plural type, is bound to
                                // RegistrationQuestionRepositoryImpl, whose name is singular.
                                // Lookup goes only by the primaryType written here, so a parameter
                                // typed RegistrationQuestionsRepository receives this Impl, and
                                // the Impl's own name plays no part.
                                definitions.add(
                                    BeanDefinition(
                                        scopeQualifier = scopeQualifier,
                                        primaryType = RegistrationQuestionsRepository::class,
                                        qualifier = null,
                                        definition = { RegistrationQuestionRepositoryImpl() },
                                        kind = Kind.Single
                                    )
                                )
                                // The singular RegistrationQuestionRepository is bound next, to a
                                // different implementation class with its own single instance.
                                apply {

                                    // RegistrationQuestionRepository, the singular type, maps to
                                    // RegistrationSelectedQuestionRepositoryImpl. Worked case: a
                                    // view model with one parameter of each question type gets two
                                    // distinct objects, one from the definition above and one from
                                    // this one. Swapping the parameter types in a constructor
                                    // swaps which object each parameter receives, whatever the
                                    // parameters are called.
                                    definitions.add(
                                        BeanDefinition(
                                            scopeQualifier = scopeQualifier,
                                            primaryType = RegistrationQuestionRepository::class,
                                            qualifier = null,
                                            definition = { RegistrationSelectedQuestionRepositoryImpl() },
                                            kind = Kind.Single
                                        )
                                    )
                                    apply {
                                        // EvaluateAnswersRepository is served by
                                        // EvaluateAnswersResponseRepositoryImpl. Renaming or
                                        // moving either class means updating this pairing, because
                                        // this definition is what ties the interface to that
                                        // implementation for the RegistrationActivity scope.
                                        definitions.add(
                                            BeanDefinition(
                                                scopeQualifier = scopeQualifier,
                                                primaryType = EvaluateAnswersRepository::class,
                                                qualifier = null,
                                                definition = { EvaluateAnswersResponseRepositoryImpl() },
                                                kind = Kind.Single
                                            )
                                        )
                                        apply {
                                            // ErrorRepository resolves to ErrorCodeRepositoryImpl,
                                            // one object per scope instance. Every consumer in
                                            // that scope instance that asks for ErrorRepository,
                                            // whether a view model or a task, works with that same
                                            // object rather than a private copy, so any state it
                                            // holds is common to all of them.
                                            definitions.add(
                                                BeanDefinition(
                                                    scopeQualifier = scopeQualifier,
                                                    primaryType = ErrorRepository::class,
                                                    qualifier = null,
                                                    definition = { ErrorCodeRepositoryImpl() },
                                                    kind = Kind.Single
                                                )
                                            )
                                            apply {
                                                // UsernameAvailabilityRepository resolves to
                                                // UsernameAvailabilityResponseRepositoryImpl.
                                                // UsernameAvailabilityTask is a factory further
                                                // down, so several task objects may exist in one
                                                // scope instance, yet each of them that asks for
                                                // this type reaches this one repository.
                                                definitions.add(
                                                    BeanDefinition(
                                                        scopeQualifier = scopeQualifier,
                                                        primaryType = UsernameAvailabilityRepository::class,
                                                        qualifier = null,
                                                        definition = { UsernameAvailabilityResponseRepositoryImpl() },
                                                        kind = Kind.Single
                                                    )
                                                )
                                                apply {
                                                    // ValueRepository resolves to
                                                    // RegisterUserRequestRepositoryImpl. Because
                                                    // qualifier is null and ValueRepository is declared
                                                    // only once in this function, this scope offers
                                                    // exactly one ValueRepository. A second
                                                    // implementation of the same type could sit beside
                                                    // it here only with a distinct qualifier.
                                                    definitions.add(
                                                        BeanDefinition(
                                                            scopeQualifier = scopeQualifier,
                                                            primaryType = ValueRepository::class,
                                                            qualifier = null,
                                                            definition = { RegisterUserRequestRepositoryImpl() },
                                                            kind = Kind.Single
                                                        )
                                                    )
                                                    apply {
                                                        // SecurityTokensRepository resolves to
                                                        // RegisterUserResponseRepositoryImpl. This is the
                                                        // last Kind.Single entry. Everything added after it
                                                        // is Kind.Factory, so from here on the scope caches
                                                        // nothing and each request builds a new object.
                                                        definitions.add(
                                                            BeanDefinition(
                                                                scopeQualifier = scopeQualifier,
                                                                primaryType = SecurityTokensRepository::class,
                                                                qualifier = null,
                                                                definition = { RegisterUserResponseRepositoryImpl() },
                                                                kind = Kind.Single
                                                            )
                                                        )
                                                        // Each view model is first stored in a local val
                                                        // because the same BeanDefinition object must be
                                                        // added to definitions and then passed to
                                                        // setIsViewModel. Building it inline inside add()
                                                        // would leave no reference to flag.
                                                        apply {
                                                            // Kind.Factory builds a new PersonalInfoViewModel on
                                                            // every resolution. Each get() is a reified call
                                                            // whose type argument the compiler infers from the
                                                            // matching constructor parameter, so lookup follows
                                                            // the parameter's declared type, and argument names
                                                            // such as dataHolder are only labels. Any of those
                                                            // six types that is not among the 33 primary types
                                                            // declared in this function has to be provided by
                                                            // another definition reachable from this scope;
                                                            // otherwise creating the view model fails at that
                                                            // get().
                                                            val registrationPersonalInfoViewModelInstance =
                                                                BeanDefinition(
                                                                    scopeQualifier = scopeQualifier,
                                                                    primaryType = PersonalInfoViewModel::class,
                                                                    qualifier = null,
                                                                    definition = {
                                                                        PersonalInfoViewModel(
                                                                            responseRepository = get(),
                                                                            requestRepository = get(),
                                                                            verifyInsureeTask = get(),
                                                                            navigation = get(),
                                                                            context = get(),
                                                                            dataHolder = get()
                                                                        )
                                                                    },
                                                                    kind = Kind.Factory
                                                                )

                                                            // The add stores this BeanDefinition object. The
                                                            // flag set just below changes that same object, so
                                                            // the registered entry carries the flag even though
                                                            // the add comes first.
                                                            definitions.add(
                                                                registrationPersonalInfoViewModelInstance
                                                            )

                                                            // setIsViewModel marks the definition as a ViewModel
                                                            // for Koin's AndroidX ViewModel support. Without the
                                                            // mark the definition is still an ordinary factory
                                                            // that get() can build, but it is not marked as a
                                                            // ViewModel definition.
                                                            registrationPersonalInfoViewModelInstance.setIsViewModel()

                                                            // Each following view model repeats the same three
                                                            // steps: build the definition, add it, then flag it.
                                                            // Dropping the last step for one of them would leave
                                                            // only that one unmarked.
                                                            apply {

                                                                // RegistrationErrorViewModel takes three
                                                                // dependencies. If its errorCodeRepository parameter
                                                                // is typed ErrorRepository, it shares the scope's
                                                                // one ErrorCodeRepositoryImpl with every other
                                                                // consumer in the scope instance that asks for
                                                                // ErrorRepository.
                                                                val registrationErrorViewModelInstance =
                                                                    BeanDefinition(
                                                                        scopeQualifier = scopeQualifier,
                                                                        primaryType = RegistrationErrorViewModel::class,
                                                                        qualifier = null,
                                                                        definition = {
                                                                            RegistrationErrorViewModel(
                                                                                errorCodeRepository = get(),
                                                                                context = get(),
                                                                                navigation = get()
                                                                            )
                                                                        },
                                                                        kind = Kind.Factory
                                                                    )

                                                                // The error view model is added after
                                                                // PersonalInfoViewModel, but neither refers to the
                                                                // other, and the order of registration has no
                                                                // bearing on which is built first.
                                                                definitions.add(
                                                                    registrationErrorViewModelInstance
                                                                )

                                                                registrationErrorViewModelInstance.setIsViewModel()

                                                                apply {

                                                                    // PhoneNumberViewModel takes six dependencies. Its
                                                                    // parameters typed as repositories receive the
                                                                    // scope's single instances. A parameter typed as
                                                                    // VerifyPhoneNumberTask receives a fresh task each
                                                                    // time the view model is created, and that task's
                                                                    // own repository parameters resolve to the same
                                                                    // single instances, so the view model and its task
                                                                    // end up holding the same repository objects.
                                                                    val registrationPhoneNumberViewModelInstance =
                                                                        BeanDefinition(
                                                                            scopeQualifier = scopeQualifier,
                                                                            primaryType = PhoneNumberViewModel::class,
                                                                            qualifier = null,
                                                                            definition = {
                                                                                PhoneNumberViewModel(
                                                                                    verifyInsureeResponseRepository = get(),
                                                                                    verifyPhoneNumberResponseRepository = get(),
                                                                                    verifyInsureeRequestRepository = get(),
                                                                                    verifyPhoneNumberRequestRepository = get(),
                                                                                    verifyPhoneNumberTask = get(),
                                                                                    navigation = get()
                                                                                )
                                                                            },
                                                                            kind = Kind.Factory
                                                                        )

                                                                    // Adding PhoneNumberViewModel does not build
                                                                    // anything. The task it asks for is created only
                                                                    // when this view model itself is created, inside its
                                                                    // lambda.
                                                                    definitions.add(
                                                                        registrationPhoneNumberViewModelInstance
                                                                    )

                                                                    registrationPhoneNumberViewModelInstance.setIsViewModel()

                                                                    apply {

                                                                        // RegistrationTermsViewModel needs a single
                                                                        // dependency, resolved from the declared type of its
                                                                        // navigation parameter. As a factory it is built
                                                                        // anew on every request, and the scope keeps no copy
                                                                        // of it.
                                                                        val registrationTermsViewModelInstance =
                                                                            BeanDefinition(
                                                                                scopeQualifier = scopeQualifier,
                                                                                primaryType = RegistrationTermsViewModel::class,
                                                                                qualifier = null,
                                                                                definition = {
                                                                                    RegistrationTermsViewModel(
                                                                                        navigation = get()
                                                                                    )
                                                                                },
                                                                                kind = Kind.Factory
                                                                            )

                                                                        definitions.add(
                                                                            registrationTermsViewModelInstance
                                                                        )

                                                                        registrationTermsViewModelInstance.setIsViewModel()

                                                                        apply {

                                                                            // RegistrationQuestionsViewModel takes seven
                                                                            // dependencies. Worked case: if its constructor asks
                                                                            // for UsernameAvailabilityTask and
                                                                            // EvaluateAnswersTask, one request for this view
                                                                            // model runs both task lambdas once each. If the
                                                                            // view model and those tasks each ask for
                                                                            // UsernameAvailabilityRepository, all three receive
                                                                            // one repository, whose lambda runs at most once in
                                                                            // that scope instance.
                                                                            val registrationQuestionsViewModelInstance =
                                                                                BeanDefinition(
                                                                                    scopeQualifier = scopeQualifier,
                                                                                    primaryType = RegistrationQuestionsViewModel::class,
                                                                                    qualifier = null,
                                                                                    definition = {
                                                                                        RegistrationQuestionsViewModel(
                                                                                            questionsRepository = get(),
                                                                                            evaluateAnswersResponseRepository = get(),
                                                                                            usernameAvailableTask = get(),
                                                                                            usernameAvailabilityResponseRepository = get(),
                                                                                            selectedQuestionRepository = get(),
                                                                                            navigation = get(),
                                                                                            evaluateAnswersTask = get()
                                                                                        )
                                                                                    },
                                                                                    kind = Kind.Factory
                                                                                )

                                                                            // Dependencies are built inside this view model's
                                                                            // own lambda, so if building any of them throws, the
                                                                            // failure surfaces from the request for
                                                                            // RegistrationQuestionsViewModel, not from the
                                                                            // definition that failed.
                                                                            definitions.add(
                                                                                registrationQuestionsViewModelInstance
                                                                            )

                                                                            registrationQuestionsViewModelInstance.setIsViewModel()

                                                                            apply {

                                                                                // AnswerPickerViewModel asks for a
                                                                                // selectedQuestionRepository and a
                                                                                // questionsRepository. Which of the two question
                                                                                // repository objects each argument receives is set
                                                                                // by the parameter types in its constructor, not by
                                                                                // these names. Because both keys are Kind.Single, it
                                                                                // sees the same objects that
                                                                                // RegistrationQuestionsViewModel receives for the
                                                                                // same types in that scope instance.
                                                                                val answerPickerViewModelInstance =
                                                                                    BeanDefinition(
                                                                                        scopeQualifier = scopeQualifier,
                                                                                        primaryType = AnswerPickerViewModel::class,
                                                                                        qualifier = null,
                                                                                        definition = {
                                                                                            AnswerPickerViewModel(
                                                                                                selectedQuestionRepository = get(),
                                                                                                questionsRepository = get(),
                                                                                                navigation = get()
                                                                                            )
                                                                                        },
                                                                                        kind = Kind.Factory
                                                                                    )

                                                                                definitions.add(
                                                                                    answerPickerViewModelInstance
                                                                                )

                                                                                answerPickerViewModelInstance.setIsViewModel()

                                                                                apply {

                                                                                    // RegistrationCredentialsViewModel takes seven
                                                                                    // dependencies. Worked case: if this view model and
                                                                                    // RegistrationQuestionsViewModel are both created in
                                                                                    // one scope instance and both declare a
                                                                                    // UsernameAvailabilityTask parameter, Koin builds
                                                                                    // two separate task objects. If both tasks ask for
                                                                                    // UsernameAvailabilityRepository, they still receive
                                                                                    // the one instance, so state kept in that repository
                                                                                    // is visible through either task.
                                                                                    val registrationCredentialsViewModelInstance =
                                                                                        BeanDefinition(
                                                                                            scopeQualifier = scopeQualifier,
                                                                                            primaryType = RegistrationCredentialsViewModel::class,
                                                                                            qualifier = null,
                                                                                            definition = {
                                                                                                RegistrationCredentialsViewModel(
                                                                                                    usernameAvailableTask = get(),
                                                                                                    usernameResponseRepository = get(),
                                                                                                    registerUserTask = get(),
                                                                                                    registerUserRequestRepository = get(),
                                                                                                    registerUserResponseRepository = get(),
                                                                                                    navigation = get(),
                                                                                                    context = get()
                                                                                                )
                                                                                            },
                                                                                            kind = Kind.Factory
                                                                                        )

                                                                                    definitions.add(
                                                                                        registrationCredentialsViewModelInstance
                                                                                    )

                                                                                    registrationCredentialsViewModelInstance.setIsViewModel()

                                                                                    apply {

                                                                                        // RegistrationPinViewModel is the last view model.
                                                                                        // Definitions are resolved lazily, so if one of its
                                                                                        // six parameter types has no definition visible to
                                                                                        // the RegistrationActivity scope, nothing fails when
                                                                                        // the module loads or when this function runs; the
                                                                                        // error appears only when this view model is first
                                                                                        // requested.
                                                                                        val registrationPinViewModelInstance =
                                                                                            BeanDefinition(
                                                                                                scopeQualifier = scopeQualifier,
                                                                                                primaryType = RegistrationPinViewModel::class,
                                                                                                qualifier = null,
                                                                                                definition = {
                                                                                                    RegistrationPinViewModel(
                                                                                                        pinRepository = get(),
                                                                                                        firstLoginTask = get(),
                                                                                                        responseRepository = get(),
                                                                                                        navigation = get(),
                                                                                                        errorRepository = get(),
                                                                                                        context = get()
                                                                                                    )
                                                                                                },
                                                                                                kind = Kind.Factory
                                                                                            )

                                                                                        definitions.add(
                                                                                            registrationPinViewModelInstance
                                                                                        )

                                                                                        // This is the eighth and last setIsViewModel call.
                                                                                        // The fourteen converter and task definitions that
                                                                                        // follow are never flagged, so they are plain
                                                                                        // factories.
                                                                                        registrationPinViewModelInstance.setIsViewModel()

                                                                                        /** Converters and tasks */

                                                                                        apply {
                                                                                            // Converters are Kind.Factory with no-argument
                                                                                            // lambdas. Each get() for a converter builds a new
                                                                                            // one, so nothing ties two tasks to one converter
                                                                                            // object, and the scope keeps no converter between
                                                                                            // requests.
                                                                                            definitions.add(
                                                                                                BeanDefinition(
                                                                                                    scopeQualifier = scopeQualifier,
                                                                                                    primaryType = VerifyInsureeRequestConverter::class,
                                                                                                    qualifier = null,
                                                                                                    definition = { VerifyInsureeRequestConverter() },
                                                                                                    kind = Kind.Factory
                                                                                                )
                                                                                            )
                                                                                            apply {
                                                                                                // VerifyInsureeResponseConverter also needs nothing
                                                                                                // from the graph. VerifyInsureeTask, added next, has
                                                                                                // arguments named for both of these converters.
                                                                                                definitions.add(
                                                                                                    BeanDefinition(
                                                                                                        scopeQualifier = scopeQualifier,
                                                                                                        primaryType = VerifyInsureeResponseConverter::class,
                                                                                                        qualifier = null,
                                                                                                        definition = { VerifyInsureeResponseConverter() },
                                                                                                        kind = Kind.Factory
                                                                                                    )
                                                                                                )
                                                                                                apply {
                                                                                                    // VerifyInsureeTask takes eight dependencies, more
                                                                                                    // than any other definition here, among them an
                                                                                                    // activationDataHolder and a
                                                                                                    // registrationQuestionConverter. The converter it
                                                                                                    // asks for is declared later in this function, which
                                                                                                    // is harmless because the lambda runs only when a
                                                                                                    // task is built. As a factory, every consumer that
                                                                                                    // asks for this type gets a new task, while each
                                                                                                    // repository-typed argument comes from the scope's
                                                                                                    // single instances.
                                                                                                    definitions.add(
                                                                                                        BeanDefinition(
                                                                                                            scopeQualifier = scopeQualifier,
                                                                                                            primaryType = VerifyInsureeTask::class,
                                                                                                            qualifier = null,
                                                                                                            definition = {
                                                                                                                VerifyInsureeTask(
                                                                                                                    verifyInsureeRequestRepository = get(),
                                                                                                                    verifyInsureeRequestConverter = get(),
                                                                                                                    verifyInsureeResponseConverter = get(),
                                                                                                                    registrationQuestionsRepository = get(),
                                                                                                                    registrationQuestionConverter = get(),
                                                                                                                    activationDataHolder = get(),
                                                                                                                    verifyInsureeResponseRepository = get(),
                                                                                                                    context = get()
                                                                                                                )
                                                                                                            },
                                                                                                            kind = Kind.Factory
                                                                                                        )
                                                                                                    )
                                                                                                    apply {
                                                                                                        // VerifyPhoneNumberRequestConverter is built new on
                                                                                                        // every request. VerifyPhoneNumberTask below asks
                                                                                                        // for a requestConverter and a responseConverter.
                                                                                                        definitions.add(
                                                                                                            BeanDefinition(
                                                                                                                scopeQualifier = scopeQualifier,
                                                                                                                primaryType = VerifyPhoneNumberRequestConverter::class,
                                                                                                                qualifier = null,
                                                                                                                definition = { VerifyPhoneNumberRequestConverter() },
                                                                                                                kind = Kind.Factory
                                                                                                            )
                                                                                                        )
                                                                                                        apply {
                                                                                                            // VerifyPhoneNumberResponseConverter, like every
                                                                                                            // converter here, has no dependencies, so creating
                                                                                                            // it cannot fail for lack of a definition.
                                                                                                            definitions.add(
                                                                                                                BeanDefinition(
                                                                                                                    scopeQualifier = scopeQualifier,
                                                                                                                    primaryType = VerifyPhoneNumberResponseConverter::class,
                                                                                                                    qualifier = null,
                                                                                                                    definition = { VerifyPhoneNumberResponseConverter() },
                                                                                                                    kind = Kind.Factory
                                                                                                                )
                                                                                                            )
                                                                                                            apply {
                                                                                                                // VerifyPhoneNumberTask takes seven dependencies,
                                                                                                                // with generic argument names such as
                                                                                                                // requestRepository and responseRepository. Those
                                                                                                                // names mean nothing to Koin: the parameter types in
                                                                                                                // the task's constructor decide which of the eleven
                                                                                                                // repositories, if any, each argument receives. A
                                                                                                                // new task is built per request, while the
                                                                                                                // repositories it gets are the scope's shared
                                                                                                                // instances.
                                                                                                                definitions.add(
                                                                                                                    BeanDefinition(
                                                                                                                        scopeQualifier = scopeQualifier,
                                                                                                                        primaryType = VerifyPhoneNumberTask::class,
                                                                                                                        qualifier = null,
                                                                                                                        definition = {
                                                                                                                            VerifyPhoneNumberTask(
                                                                                                                                requestRepository = get(),
                                                                                                                                requestConverter = get(),
                                                                                                                                responseConverter = get(),
                                                                                                                                registrationQuestionsRepository = get(),
                                                                                                                                registrationQuestionConverter = get(),
                                                                                                                                responseRepository = get(),
                                                                                                                                context = get()
                                                                                                                            )
                                                                                                                        },
                                                                                                                        kind = Kind.Factory
                                                                                                                    )
                                                                                                                )
                                                                                                                apply {
                                                                                                                    // Both VerifyInsureeTask and VerifyPhoneNumberTask
                                                                                                                    // ask for RegistrationQuestionConverter through
                                                                                                                    // arguments named registrationQuestionConverter, and
                                                                                                                    // as a factory it gives each task its own object. It
                                                                                                                    // is declared after both tasks that use it, so
                                                                                                                    // declaration order inside this function does not
                                                                                                                    // constrain resolution.
                                                                                                                    definitions.add(
                                                                                                                        BeanDefinition(
                                                                                                                            scopeQualifier = scopeQualifier,
                                                                                                                            primaryType = RegistrationQuestionConverter::class,
                                                                                                                            qualifier = null,
                                                                                                                            definition = { RegistrationQuestionConverter() },
                                                                                                                            kind = Kind.Factory
                                                                                                                        )
                                                                                                                    )
                                                                                                                    apply {
                                                                                                                        // EvaluateAnswersResponseConverter has no request
                                                                                                                        // counterpart in this function. EvaluateAnswersTask,
                                                                                                                        // declared next, asks for only this one converter.
                                                                                                                        definitions.add(
                                                                                                                            BeanDefinition(
                                                                                                                                scopeQualifier = scopeQualifier,
                                                                                                                                primaryType = EvaluateAnswersResponseConverter::class,
                                                                                                                                qualifier = null,
                                                                                                                                definition = { EvaluateAnswersResponseConverter() },
                                                                                                                                kind = Kind.Factory
                                                                                                                            )
                                                                                                                        )
                                                                                                                        apply {
                                                                                                                            // EvaluateAnswersTask takes five dependencies:
                                                                                                                            // arguments named questionsRepository,
                                                                                                                            // verifyInsureeResponseRepository and
                                                                                                                            // responseRepository, the converter above, and
                                                                                                                            // context. Each request runs this lambda again, but
                                                                                                                            // repository-typed arguments resolve to the objects
                                                                                                                            // the scope instance already holds, so repeated
                                                                                                                            // tasks do not multiply repositories.
                                                                                                                            definitions.add(
                                                                                                                                BeanDefinition(
                                                                                                                                    scopeQualifier = scopeQualifier,
                                                                                                                                    primaryType = EvaluateAnswersTask::class,
                                                                                                                                    qualifier = null,
                                                                                                                                    definition = {
                                                                                                                                        EvaluateAnswersTask(
                                                                                                                                            questionsRepository = get(),
                                                                                                                                            verifyInsureeResponseRepository = get(),
                                                                                                                                            evaluateAnswersResponseConverter = get(),
                                                                                                                                            responseRepository = get(),
                                                                                                                                            context = get()
                                                                                                                                        )
                                                                                                                                    },
                                                                                                                                    kind = Kind.Factory
                                                                                                                                )
                                                                                                                            )
                                                                                                                            apply {
                                                                                                                                // UsernameAvailabilityResponseConverter is a factory
                                                                                                                                // with no dependencies, used by
                                                                                                                                // UsernameAvailabilityTask below through its
                                                                                                                                // usernameAvailabilityResponseConverter argument.
                                                                                                                                definitions.add(
                                                                                                                                    BeanDefinition(
                                                                                                                                        scopeQualifier = scopeQualifier,
                                                                                                                                        primaryType = UsernameAvailabilityResponseConverter::class,
                                                                                                                                        qualifier = null,
                                                                                                                                        definition = { UsernameAvailabilityResponseConverter() },
                                                                                                                                        kind = Kind.Factory
                                                                                                                                    )
                                                                                                                                )
                                                                                                                                apply {
                                                                                                                                    // UsernameAvailabilityTask takes five dependencies,
                                                                                                                                    // two of them named for the verify-insuree
                                                                                                                                    // repositories. Worked case: three requests for this
                                                                                                                                    // task in one scope instance run this lambda three
                                                                                                                                    // times and yield three task objects, while each
                                                                                                                                    // repository type they ask for is built at most
                                                                                                                                    // once.
                                                                                                                                    definitions.add(
                                                                                                                                        BeanDefinition(
                                                                                                                                            scopeQualifier = scopeQualifier,
                                                                                                                                            primaryType = UsernameAvailabilityTask::class,
                                                                                                                                            qualifier = null,
                                                                                                                                            definition = {
                                                                                                                                                UsernameAvailabilityTask(
                                                                                                                                                    verifyInsureeRequestRepository = get(),
                                                                                                                                                    verifyInsureeResponseRepository = get(),
                                                                                                                                                    responseRepository = get(),
                                                                                                                                                    usernameAvailabilityResponseConverter = get(),
                                                                                                                                                    context = get()
                                                                                                                                                )
                                                                                                                                            },
                                                                                                                                            kind = Kind.Factory
                                                                                                                                        )
                                                                                                                                    )
                                                                                                                                    apply {
                                                                                                                                        // RegisterUserRequestConverter is paired with the
                                                                                                                                        // response converter next. RegisterUserTask asks for
                                                                                                                                        // both, under the names registerUserRequestConverter
                                                                                                                                        // and registerUserResponseConverter.
                                                                                                                                        definitions.add(
                                                                                                                                            BeanDefinition(
                                                                                                                                                scopeQualifier = scopeQualifier,
                                                                                                                                                primaryType = RegisterUserRequestConverter::class,
                                                                                                                                                qualifier = null,
                                                                                                                                                definition = { RegisterUserRequestConverter() },
                                                                                                                                                kind = Kind.Factory
                                                                                                                                            )
                                                                                                                                        )
                                                                                                                                        apply {
                                                                                                                                            // RegisterUserResponseConverter is the last
                                                                                                                                            // converter; like the others it takes no arguments
                                                                                                                                            // and is rebuilt per request.
                                                                                                                                            definitions.add(
                                                                                                                                                BeanDefinition(
                                                                                                                                                    scopeQualifier = scopeQualifier,
                                                                                                                                                    primaryType = RegisterUserResponseConverter::class,
                                                                                                                                                    qualifier = null,
                                                                                                                                                    definition = { RegisterUserResponseConverter() },
                                                                                                                                                    kind = Kind.Factory
                                                                                                                                                )
                                                                                                                                            )
                                                                                                                                            apply {
                                                                                                                                                // RegisterUserTask takes seven dependencies and is
                                                                                                                                                // the last definition this function adds. After this
                                                                                                                                                // add returns, each enclosing apply block simply
                                                                                                                                                // ends, so the function finishes with all 33
                                                                                                                                                // definitions in declaration.definitions and none of
                                                                                                                                                // them instantiated yet.
                                                                                                                                                definitions.add(
                                                                                                                                                    BeanDefinition(
                                                                                                                                                        scopeQualifier = scopeQualifier,
                                                                                                                                                        primaryType = RegisterUserTask::class,
                                                                                                                                                        qualifier = null,
                                                                                                                                                        definition = {
                                                                                                                                                            RegisterUserTask(
                                                                                                                                                                verifyInsureeRequestRepository = get(),
                                                                                                                                                                verifyInsureeResponseRepository = get(),
                                                                                                                                                                registerUserRequestRepository = get(),
                                                                                                                                                                registerUserRequestConverter = get(),
                                                                                                                                                                registerUserResponseConverter = get(),
                                                                                                                                                                responseRepository = get(),
                                                                                                                                                                context = get()
                                                                                                                                                            )
                                                                                                                                                        },
                                                                                                                                                        kind = Kind.Factory
                                                                                                                                                    )
                                                                                                                                                )
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }

                                                                                }
                                                                            }
                                                                        }

                                                                    }
                                                                }

                                                            }
                                                        }

                                                    }

                                                }

                                            }
                                        }

                                    }

                                }

                            }
                        }

                    }
                }
            }
        }
    }
}
