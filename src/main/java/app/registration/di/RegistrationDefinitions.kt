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

object RegistrationDefinitions {

    /**
     * Fills the ScopeDSL built for the RegistrationActivity qualifier. Repositories are Single.
     * View models, converters and tasks are Factory. Each get() inside a definition runs only when
     * that definition is instantiated, so save order does not limit dependencies. For example,
     * RegistrationCredentialsViewModel resolves RegisterUserTask even though that task is saved
     * last. Every qualifier is null, so lookups match by type alone. Each primary type should
     * appear once in this scope, or the two definitions compete for the same type.
     */
    fun declareDefinitions(declaration: ScopeDSL) {
        with(declaration) {
            // Repositories are Kind.Single. Koin keeps one instance per scope instance, so every
            // task and view model resolved in one RegistrationActivity scope shares it. A second
            // activity scope gets fresh instances. For example, five get() calls for a Single in
            // one scope return one object, and five calls for a Factory return five. Only
            // primaryType is bound, so callers must ask for the interface. A get() for
            // VerifyInsureeRequestRepositoryImpl itself finds no match here.
            // VerifyInsureeRequestRepository is read by PersonalInfoViewModel,
            // PhoneNumberViewModel, VerifyInsureeTask, UsernameAvailabilityTask and
            // RegisterUserTask.
            scopeDefinition.apply {
                /* Repositories */
                save(
                    BeanDefinition(
                        scopeDefinition = this,
                        primaryType = VerifyInsureeRequestRepository::class,
                        qualifier = null,
                        definition = { VerifyInsureeRequestRepositoryImpl() },
                        kind = Kind.Single
                    )
                )
                // apply runs its block at once on the same scope definition. The nesting only sets
                // the order of the save calls and adds no condition. Flattening it would register
                // the same definitions.
                scopeDefinition.apply {
                    // This single is the most widely shared object in the scope.
                    // PersonalInfoViewModel, PhoneNumberViewModel, VerifyInsureeTask,
                    // EvaluateAnswersTask, UsernameAvailabilityTask and RegisterUserTask all get
                    // the same instance. Turning it into a Factory would give each of them a
                    // separate object, and they would stop sharing it.
                    save(
                        BeanDefinition(
                            scopeDefinition = this,
                            primaryType = VerifyInsureeResponseRepository::class,
                            qualifier = null,
                            definition = { VerifyInsureeResponseRepositoryImpl() },
                            kind = Kind.Single
                        )
                    )
                    scopeDefinition.apply {
                        // Shared by PhoneNumberViewModel and VerifyPhoneNumberTask. Both receive
                        // this single, so the object the view model holds is the one the task
                        // reads.
                        save(
                            BeanDefinition(
                                scopeDefinition = this,
                                primaryType = VerifyPhoneNumberRequestRepository::class,
                                qualifier = null,
                                definition = { VerifyPhoneNumberRequestRepositoryImpl() },
                                kind = Kind.Single
                            )
                        )
                        scopeDefinition.apply {
                            // PhoneNumberViewModel and VerifyPhoneNumberTask both get this
                            // response repository as the same scoped instance.
                            save(
                                BeanDefinition(
                                    scopeDefinition = this,
                                    primaryType = VerifyPhoneNumberResponseRepository::class,
                                    qualifier = null,
                                    definition = { VerifyPhoneNumberResponseRepositoryImpl() },
                                    kind = Kind.Single
                                )
                            )
                            scopeDefinition.apply {
                                // The plural RegistrationQuestionsRepository maps to
                                // RegistrationQuestionRepositoryImpl, without the "s". The
                                // singular type at 136 maps to a different class. Check
                                // primaryType, not the class name, when you change either one.
                                // This single is shared by VerifyInsureeTask,
                                // VerifyPhoneNumberTask, EvaluateAnswersTask,
                                // RegistrationQuestionsViewModel and AnswerPickerViewModel.
                                save(
                                    BeanDefinition(
                                        scopeDefinition = this,
                                        primaryType = RegistrationQuestionsRepository::class,
                                        qualifier = null,
                                        definition = { RegistrationQuestionRepositoryImpl() },
                                        kind = Kind.Single
                                    )
                                )
                                scopeDefinition.apply {

                                    // The singular RegistrationQuestionRepository maps to
                                    // RegistrationSelectedQuestionRepositoryImpl.
                                    // RegistrationQuestionsViewModel and AnswerPickerViewModel get
                                    // this one instance per scope, so both use the same object.
                                    // Making it Factory would give each its own instance.
                                    save(
                                        BeanDefinition(
                                            scopeDefinition = this,
                                            primaryType = RegistrationQuestionRepository::class,
                                            qualifier = null,
                                            definition = { RegistrationSelectedQuestionRepositoryImpl() },
                                            kind = Kind.Single
                                        )
                                    )
                                    scopeDefinition.apply {
                                        // EvaluateAnswersTask and RegistrationQuestionsViewModel
                                        // share this single within one RegistrationActivity scope.
                                        save(
                                            BeanDefinition(
                                                scopeDefinition = this,
                                                primaryType = EvaluateAnswersRepository::class,
                                                qualifier = null,
                                                definition = { EvaluateAnswersResponseRepositoryImpl() },
                                                kind = Kind.Single
                                            )
                                        )
                                        scopeDefinition.apply {
                                            // ErrorRepository is the one scoped single that both
                                            // RegistrationErrorViewModel and
                                            // RegistrationPinViewModel receive.
                                            save(
                                                BeanDefinition(
                                                    scopeDefinition = this,
                                                    primaryType = ErrorRepository::class,
                                                    qualifier = null,
                                                    definition = { ErrorCodeRepositoryImpl() },
                                                    kind = Kind.Single
                                                )
                                            )
                                            scopeDefinition.apply {
                                                // Shared by UsernameAvailabilityTask,
                                                // RegistrationQuestionsViewModel and
                                                // RegistrationCredentialsViewModel, all as one
                                                // instance per scope.
                                                save(
                                                    BeanDefinition(
                                                        scopeDefinition = this,
                                                        primaryType = UsernameAvailabilityRepository::class,
                                                        qualifier = null,
                                                        definition = { UsernameAvailabilityResponseRepositoryImpl() },
                                                        kind = Kind.Single
                                                    )
                                                )
                                                scopeDefinition.apply {
                                                    // ValueRepository is bound to
                                                    // RegisterUserRequestRepositoryImpl. The interface
                                                    // and class names do not match, so look here before
                                                    // renaming either. RegistrationCredentialsViewModel
                                                    // and RegisterUserTask both get this same single.
                                                    save(
                                                        BeanDefinition(
                                                            scopeDefinition = this,
                                                            primaryType = ValueRepository::class,
                                                            qualifier = null,
                                                            definition = { RegisterUserRequestRepositoryImpl() },
                                                            kind = Kind.Single
                                                        )
                                                    )
                                                    scopeDefinition.apply {
                                                        // SecurityTokensRepository is bound to
                                                        // RegisterUserResponseRepositoryImpl.
                                                        // RegisterUserTask and
                                                        // RegistrationCredentialsViewModel receive the same
                                                        // instance within one activity scope.
                                                        save(
                                                            BeanDefinition(
                                                                scopeDefinition = this,
                                                                primaryType = SecurityTokensRepository::class,
                                                                qualifier = null,
                                                                definition = { RegisterUserResponseRepositoryImpl() },
                                                                kind = Kind.Single
                                                            )
                                                        )
                                                        scopeDefinition.apply {
                                                            // View models are Kind.Factory, so each get() builds
                                                            // a new one. Anything that must outlive one instance
                                                            // belongs in the scoped repositories. navigation,
                                                            // app and activationDataHolder have no definition in
                                                            // this block. get() must find them outside this
                                                            // scope, or it throws when this factory runs.
                                                            val registrationPersonalInfoViewModelInstance =
                                                                BeanDefinition(
                                                                    scopeDefinition = this,
                                                                    primaryType = PersonalInfoViewModel::class,
                                                                    qualifier = null,
                                                                    definition = {
                                                                        PersonalInfoViewModel(
                                                                            verifyInsureeResponseRepository = get(),
                                                                            verifyInsureeRequestRepository = get(),
                                                                            verifyInsureeTask = get(),
                                                                            navigation = get(),
                                                                            app = get(),
                                                                            activationDataHolder = get()
                                                                        )
                                                                    },
                                                                    kind = Kind.Factory
                                                                )

                                                            // The definition is held in a local so the same
                                                            // object goes to save and to the call below.
                                                            save(
                                                                registrationPersonalInfoViewModelInstance
                                                            )

                                                            // Receives the exact definition object registered
                                                            // just above. Keep both calls on one object.
                                                            he.a_2.a(registrationPersonalInfoViewModelInstance)

                                                            scopeDefinition.apply {

                                                                // Gets the scoped ErrorRepository single, the same
                                                                // instance RegistrationPinViewModel receives. app
                                                                // and navigation have no definition in this block.
                                                                val registrationErrorViewModelInstance =
                                                                    BeanDefinition(
                                                                        scopeDefinition = this,
                                                                        primaryType = RegistrationErrorViewModel::class,
                                                                        qualifier = null,
                                                                        definition = {
                                                                            RegistrationErrorViewModel(
                                                                                errorRepository = get(),
                                                                                app = get(),
                                                                                navigation = get()
                                                                            )
                                                                        },
                                                                        kind = Kind.Factory
                                                                    )

                                                                save(
                                                                    registrationErrorViewModelInstance
                                                                )

                                                                he.a_2.a(registrationErrorViewModelInstance)

                                                                scopeDefinition.apply {

                                                                    // Needs both the insuree and the phone-number
                                                                    // repositories, request and response, all scoped
                                                                    // singles. It also gets verifyPhoneNumberTask, which
                                                                    // is a Factory, so this view model holds its own
                                                                    // task instance.
                                                                    val registrationPhoneNumberViewModelInstance =
                                                                        BeanDefinition(
                                                                            scopeDefinition = this,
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

                                                                    save(
                                                                        registrationPhoneNumberViewModelInstance
                                                                    )

                                                                    he.a_2.a(registrationPhoneNumberViewModelInstance)

                                                                    scopeDefinition.apply {

                                                                        // Depends only on navigation, which has no
                                                                        // definition in this block and must resolve from
                                                                        // outside the scope.
                                                                        val registrationTermsViewModelInstance =
                                                                            BeanDefinition(
                                                                                scopeDefinition = this,
                                                                                primaryType = RegistrationTermsViewModel::class,
                                                                                qualifier = null,
                                                                                definition = {
                                                                                    RegistrationTermsViewModel(
                                                                                        navigation = get()
                                                                                    )
                                                                                },
                                                                                kind = Kind.Factory
                                                                            )

                                                                        save(
                                                                            registrationTermsViewModelInstance
                                                                        )

                                                                        he.a_2.a(registrationTermsViewModelInstance)

                                                                        scopeDefinition.apply {

                                                                            // Takes seven dependencies. Five repositories are
                                                                            // scoped singles. usernameAvailabilityTask and
                                                                            // evaluateAnswersTask are Factory, so each view
                                                                            // model instance gets new task objects wired to the
                                                                            // same shared repositories.
                                                                            val registrationQuestionsViewModelInstance =
                                                                                BeanDefinition(
                                                                                    scopeDefinition = this,
                                                                                    primaryType = RegistrationQuestionsViewModel::class,
                                                                                    qualifier = null,
                                                                                    definition = {
                                                                                        RegistrationQuestionsViewModel(
                                                                                            registrationQuestionsRepository = get(),
                                                                                            evaluateAnswersRepository = get(),
                                                                                            usernameAvailabilityTask = get(),
                                                                                            usernameAvailabilityRepository = get(),
                                                                                            registrationQuestionRepository = get(),
                                                                                            navigation = get(),
                                                                                            evaluateAnswersTask = get()
                                                                                        )
                                                                                    },
                                                                                    kind = Kind.Factory
                                                                                )

                                                                            save(
                                                                                registrationQuestionsViewModelInstance
                                                                            )

                                                                            he.a_2.a(registrationQuestionsViewModelInstance)

                                                                            scopeDefinition.apply {

                                                                                // Reads both question repositories, singular and
                                                                                // plural. Because they are singles, it sees the same
                                                                                // objects RegistrationQuestionsViewModel holds
                                                                                // within the scope.
                                                                                val answerPickerViewModelInstance =
                                                                                    BeanDefinition(
                                                                                        scopeDefinition = this,
                                                                                        primaryType = AnswerPickerViewModel::class,
                                                                                        qualifier = null,
                                                                                        definition = {
                                                                                            AnswerPickerViewModel(
                                                                                                registrationQuestionRepository = get(),
                                                                                                registrationQuestionsRepository = get(),
                                                                                                navigation = get()
                                                                                            )
                                                                                        },
                                                                                        kind = Kind.Factory
                                                                                    )

                                                                                save(
                                                                                    answerPickerViewModelInstance
                                                                                )

                                                                                he.a_2.a(answerPickerViewModelInstance)

                                                                                scopeDefinition.apply {

                                                                                    // registerUserTask and usernameAvailabilityTask are
                                                                                    // new per view model. valueRepository,
                                                                                    // securityTokensRepository and
                                                                                    // usernameAvailabilityRepository are the scoped
                                                                                    // singles those tasks also receive.
                                                                                    val registrationCredentialsViewModelInstance =
                                                                                        BeanDefinition(
                                                                                            scopeDefinition = this,
                                                                                            primaryType = RegistrationCredentialsViewModel::class,
                                                                                            qualifier = null,
                                                                                            definition = {
                                                                                                RegistrationCredentialsViewModel(
                                                                                                    usernameAvailabilityTask = get(),
                                                                                                    usernameAvailabilityRepository = get(),
                                                                                                    registerUserTask = get(),
                                                                                                    valueRepository = get(),
                                                                                                    securityTokensRepository = get(),
                                                                                                    navigation = get(),
                                                                                                    app = get()
                                                                                                )
                                                                                            },
                                                                                            kind = Kind.Factory
                                                                                        )

                                                                                    save(
                                                                                        registrationCredentialsViewModelInstance
                                                                                    )

                                                                                    he.a_2.a(registrationCredentialsViewModelInstance)

                                                                                    scopeDefinition.apply {

                                                                                        // pinRepository, safeStorageLoginTask and
                                                                                        // unitRepository have no definition in this block.
                                                                                        // They must resolve from outside the
                                                                                        // RegistrationActivity scope, or creating this view
                                                                                        // model throws. errorRepository is the scoped single
                                                                                        // declared at 156.
                                                                                        val registrationPinViewModelInstance =
                                                                                            BeanDefinition(
                                                                                                scopeDefinition = this,
                                                                                                primaryType = RegistrationPinViewModel::class,
                                                                                                qualifier = null,
                                                                                                definition = {
                                                                                                    RegistrationPinViewModel(
                                                                                                        pinRepository = get(),
                                                                                                        safeStorageLoginTask = get(),
                                                                                                        unitRepository = get(),
                                                                                                        navigation = get(),
                                                                                                        errorRepository = get(),
                                                                                                        app = get()
                                                                                                    )
                                                                                                },
                                                                                                kind = Kind.Factory
                                                                                            )

                                                                                        save(
                                                                                            registrationPinViewModelInstance
                                                                                        )

                                                                                        // Receives the same definition object saved just
                                                                                        // above, as with the other view models.
                                                                                        he.a_2.a(registrationPinViewModelInstance)

                                                                                        /** Converters and tasks */

                                                                                        scopeDefinition.apply {
                                                                                            // Converters take no constructor arguments and are
                                                                                            // Kind.Factory, so every task that asks for one gets
                                                                                            // a new instance.
                                                                                            save(
                                                                                                BeanDefinition(
                                                                                                    scopeDefinition = this,
                                                                                                    primaryType = VerifyInsureeRequestConverter::class,
                                                                                                    qualifier = null,
                                                                                                    definition = { VerifyInsureeRequestConverter() },
                                                                                                    kind = Kind.Factory
                                                                                                )
                                                                                            )
                                                                                            scopeDefinition.apply {
                                                                                                // Used only by VerifyInsureeTask among the
                                                                                                // definitions here.
                                                                                                save(
                                                                                                    BeanDefinition(
                                                                                                        scopeDefinition = this,
                                                                                                        primaryType = VerifyInsureeResponseConverter::class,
                                                                                                        qualifier = null,
                                                                                                        definition = { VerifyInsureeResponseConverter() },
                                                                                                        kind = Kind.Factory
                                                                                                    )
                                                                                                )
                                                                                                scopeDefinition.apply {
                                                                                                    // Factory, so every get() builds a new task. Its
                                                                                                    // eight dependencies mix scoped singles, new
                                                                                                    // converters, activationDataHolder and context. The
                                                                                                    // last two have no definition in this block and must
                                                                                                    // resolve from outside this scope.
                                                                                                    save(
                                                                                                        BeanDefinition(
                                                                                                            scopeDefinition = this,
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
                                                                                                    scopeDefinition.apply {
                                                                                                        // Used by VerifyPhoneNumberTask. It is created fresh
                                                                                                        // on each get().
                                                                                                        save(
                                                                                                            BeanDefinition(
                                                                                                                scopeDefinition = this,
                                                                                                                primaryType = VerifyPhoneNumberRequestConverter::class,
                                                                                                                qualifier = null,
                                                                                                                definition = { VerifyPhoneNumberRequestConverter() },
                                                                                                                kind = Kind.Factory
                                                                                                            )
                                                                                                        )
                                                                                                        scopeDefinition.apply {
                                                                                                            // Used by VerifyPhoneNumberTask. As a Factory it is
                                                                                                            // rebuilt on every resolution.
                                                                                                            save(
                                                                                                                BeanDefinition(
                                                                                                                    scopeDefinition = this,
                                                                                                                    primaryType = VerifyPhoneNumberResponseConverter::class,
                                                                                                                    qualifier = null,
                                                                                                                    definition = { VerifyPhoneNumberResponseConverter() },
                                                                                                                    kind = Kind.Factory
                                                                                                                )
                                                                                                            )
                                                                                                            scopeDefinition.apply {
                                                                                                                // Factory task. It reads and writes through the same
                                                                                                                // phone-number and question singles that
                                                                                                                // PhoneNumberViewModel holds. context must resolve
                                                                                                                // from outside this scope.
                                                                                                                save(
                                                                                                                    BeanDefinition(
                                                                                                                        scopeDefinition = this,
                                                                                                                        primaryType = VerifyPhoneNumberTask::class,
                                                                                                                        qualifier = null,
                                                                                                                        definition = {
                                                                                                                            VerifyPhoneNumberTask(
                                                                                                                                verifyPhoneNumberRequestRepository = get(),
                                                                                                                                verifyPhoneNumberRequestConverter = get(),
                                                                                                                                verifyPhoneNumberResponseConverter = get(),
                                                                                                                                registrationQuestionsRepository = get(),
                                                                                                                                registrationQuestionConverter = get(),
                                                                                                                                verifyPhoneNumberResponseRepository = get(),
                                                                                                                                context = get()
                                                                                                                            )
                                                                                                                        },
                                                                                                                        kind = Kind.Factory
                                                                                                                    )
                                                                                                                )
                                                                                                                scopeDefinition.apply {
                                                                                                                    // Shared by type, not by instance. VerifyInsureeTask
                                                                                                                    // and VerifyPhoneNumberTask each get their own copy
                                                                                                                    // because this is a Factory.
                                                                                                                    save(
                                                                                                                        BeanDefinition(
                                                                                                                            scopeDefinition = this,
                                                                                                                            primaryType = RegistrationQuestionConverter::class,
                                                                                                                            qualifier = null,
                                                                                                                            definition = { RegistrationQuestionConverter() },
                                                                                                                            kind = Kind.Factory
                                                                                                                        )
                                                                                                                    )
                                                                                                                    scopeDefinition.apply {
                                                                                                                        // Used only by EvaluateAnswersTask. It is created
                                                                                                                        // again on each get().
                                                                                                                        save(
                                                                                                                            BeanDefinition(
                                                                                                                                scopeDefinition = this,
                                                                                                                                primaryType = EvaluateAnswersResponseConverter::class,
                                                                                                                                qualifier = null,
                                                                                                                                definition = { EvaluateAnswersResponseConverter() },
                                                                                                                                kind = Kind.Factory
                                                                                                                            )
                                                                                                                        )
                                                                                                                        scopeDefinition.apply {
                                                                                                                            // Combines the plural question repository, the
                                                                                                                            // insuree response repository and the
                                                                                                                            // evaluate-answers repository, all scoped singles,
                                                                                                                            // with a new converter. context must resolve from
                                                                                                                            // outside this scope.
                                                                                                                            save(
                                                                                                                                BeanDefinition(
                                                                                                                                    scopeDefinition = this,
                                                                                                                                    primaryType = EvaluateAnswersTask::class,
                                                                                                                                    qualifier = null,
                                                                                                                                    definition = {
                                                                                                                                        EvaluateAnswersTask(
                                                                                                                                            registrationQuestionsRepository = get(),
                                                                                                                                            verifyInsureeResponseRepository = get(),
                                                                                                                                            evaluateAnswersResponseConverter = get(),
                                                                                                                                            evaluateAnswersRepository = get(),
                                                                                                                                            context = get()
                                                                                                                                        )
                                                                                                                                    },
                                                                                                                                    kind = Kind.Factory
                                                                                                                                )
                                                                                                                            )
                                                                                                                            scopeDefinition.apply {
                                                                                                                                // Used by UsernameAvailabilityTask. It is new on
                                                                                                                                // every get().
                                                                                                                                save(
                                                                                                                                    BeanDefinition(
                                                                                                                                        scopeDefinition = this,
                                                                                                                                        primaryType = UsernameAvailabilityResponseConverter::class,
                                                                                                                                        qualifier = null,
                                                                                                                                        definition = { UsernameAvailabilityResponseConverter() },
                                                                                                                                        kind = Kind.Factory
                                                                                                                                    )
                                                                                                                                )
                                                                                                                                scopeDefinition.apply {
                                                                                                                                    // Resolved by both RegistrationQuestionsViewModel
                                                                                                                                    // and RegistrationCredentialsViewModel. Each gets
                                                                                                                                    // its own task, but all of them use the same insuree
                                                                                                                                    // and username-availability singles.
                                                                                                                                    save(
                                                                                                                                        BeanDefinition(
                                                                                                                                            scopeDefinition = this,
                                                                                                                                            primaryType = UsernameAvailabilityTask::class,
                                                                                                                                            qualifier = null,
                                                                                                                                            definition = {
                                                                                                                                                UsernameAvailabilityTask(
                                                                                                                                                    verifyInsureeRequestRepository = get(),
                                                                                                                                                    verifyInsureeResponseRepository = get(),
                                                                                                                                                    usernameAvailabilityRepository = get(),
                                                                                                                                                    usernameAvailabilityResponseConverter = get(),
                                                                                                                                                    context = get()
                                                                                                                                                )
                                                                                                                                            },
                                                                                                                                            kind = Kind.Factory
                                                                                                                                        )
                                                                                                                                    )
                                                                                                                                    scopeDefinition.apply {
                                                                                                                                        // Used by RegisterUserTask. It is a Factory with no
                                                                                                                                        // arguments.
                                                                                                                                        save(
                                                                                                                                            BeanDefinition(
                                                                                                                                                scopeDefinition = this,
                                                                                                                                                primaryType = RegisterUserRequestConverter::class,
                                                                                                                                                qualifier = null,
                                                                                                                                                definition = { RegisterUserRequestConverter() },
                                                                                                                                                kind = Kind.Factory
                                                                                                                                            )
                                                                                                                                        )
                                                                                                                                        scopeDefinition.apply {
                                                                                                                                            // Used by RegisterUserTask. It is rebuilt on every
                                                                                                                                            // get().
                                                                                                                                            save(
                                                                                                                                                BeanDefinition(
                                                                                                                                                    scopeDefinition = this,
                                                                                                                                                    primaryType = RegisterUserResponseConverter::class,
                                                                                                                                                    qualifier = null,
                                                                                                                                                    definition = { RegisterUserResponseConverter() },
                                                                                                                                                    kind = Kind.Factory
                                                                                                                                                )
                                                                                                                                            )
                                                                                                                                            scopeDefinition.apply {
                                                                                                                                                // Last save in the scope. Its position does not
                                                                                                                                                // matter because RegistrationCredentialsViewModel
                                                                                                                                                // resolves it only when created. It shares
                                                                                                                                                // ValueRepository and SecurityTokensRepository with
                                                                                                                                                // that view model as scoped singles. context must
                                                                                                                                                // resolve from outside this scope.
                                                                                                                                                save(
                                                                                                                                                    BeanDefinition(
                                                                                                                                                        scopeDefinition = this,
                                                                                                                                                        primaryType = RegisterUserTask::class,
                                                                                                                                                        qualifier = null,
                                                                                                                                                        definition = {
                                                                                                                                                            RegisterUserTask(
                                                                                                                                                                verifyInsureeRequestRepository = get(),
                                                                                                                                                                verifyInsureeResponseRepository = get(),
                                                                                                                                                                valueRepository = get(),
                                                                                                                                                                registerUserRequestConverter = get(),
                                                                                                                                                                registerUserResponseConverter = get(),
                                                                                                                                                                securityTokensRepository = get(),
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
