/*
 * Koin module that registers the ObtaTec screens' view models and three repositories. Each view
 * model's constructor arguments are resolved by get() from their parameter types, so they come
 * from the repositories below, from other modules, or from the scope's own bindings; a new
 * parameter needs a matching definition somewhere. The repositories are registered under interface
 * types, so callers ask for ObtaTecStorage, PackageCache or BranchesByRegionSource and share one
 * instance per scope.
 */
package obtatec.di

import app.obtatec.BranchesByRegionSource
import app.obtatec.ObtaTecStorage
import app.obtatec.PackageCache
import app.dalrario.BranchSelectionViewModel
import app.dalrario.ObtaTecApplicationViewModel
import app.dalrario.ObtaTecBaseViewModel
import app.dalrario.ObtaTecExamUploadViewModel
import app.dalrario.ObtaTecOverviewViewModel
import app.dalrario.ObtaTecSaveErrorViewModel
import app.dalrario.ObtaTecSaveResultViewModel
import app.dalrario.SaveErrorViewModel
import com.selnovo.dovera.mp.obtatec.system.ObtaTecActivity
import obtatec.data.BenefitSaveRepository
import obtatec.data.BranchRepository
import obtatec.data.BranchesByRegionRepository
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val ObtaTecModule = module {
    // Every definition here belongs to the ObtaTecActivity scope. Instances live only as
    // long as that scope and are dropped when it closes.
    scope<ObtaTecActivity> {
        // Five arguments, each resolved by type in parameter order; changing a parameter type
        // needs a definition for the new type.
        viewModel<ObtaTecOverviewViewModel> {
            ObtaTecOverviewViewModel(
                    get(),
                    get(),
                    get(),
                    get(),
                    get())
        }
        // No type argument is given, so the definition's type is inferred from the lambda's
        // result.
        viewModel {
            ObtaTecBaseViewModel()
        }
        viewModel<ObtaTecExamUploadViewModel> {
            ObtaTecExamUploadViewModel(
                    get(),
                    get(),
                    get())
        }
        viewModel<ObtaTecSaveResultViewModel> {
            ObtaTecSaveResultViewModel(
                    get(),
                    get(),
                    get())
        }
        viewModel<ObtaTecSaveErrorViewModel> {
            ObtaTecSaveErrorViewModel(
                    get(),
                    get(),
                    get())
        }
        viewModel<ObtaTecApplicationViewModel> {
            ObtaTecApplicationViewModel(
                    get(),
                    get(),
                    get(),
                    get())
        }
        viewModel<BranchSelectionViewModel> {
            BranchSelectionViewModel(
                    get(),
                    get())
        }
        viewModel<SaveErrorViewModel> {
            SaveErrorViewModel(
                    get(),
                    get(),
                    get())
        }
        scoped<ObtaTecStorage> {
            BranchRepository()
        }
        // Registered under the interface type, so a lookup by BenefitSaveRepository itself does
        // not match this definition.
        scoped<PackageCache> {
            BenefitSaveRepository()
        }
        scoped<BranchesByRegionSource> {
            BranchesByRegionRepository()
        }
    }
}
