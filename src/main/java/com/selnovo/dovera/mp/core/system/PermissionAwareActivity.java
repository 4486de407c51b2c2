/*
 * Adds runtime-permission prompts, activity-result routing and foreground bookkeeping on top of
 * BaseActivity. checkPermissions returns true only when a permission is already granted; otherwise
 * it starts a request, sometimes behind a disclosure dialog, and the outcome comes back through
 * onRequestPermissionsResult into a relay read by permissionStateChanged. Camera and file results
 * from onActivityResult go into relays exposed by imageTaken and fileSelections. Each of the three
 * streams puts its relay back to a neutral value after emitting, so a later subscriber is not
 * replayed a stale result. onResume registers with the foreground holder and then either
 * deactivates, if flagForDeactivation was called, or shows async-task dialogs again; onPause
 * undoes this and stops location updates.
 */
package com.selnovo.dovera.mp.core.system;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;

import app.ids.text.StringIds;
import app.storage.AppPreference;
import app.util.KeyboardUtils;
import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.domain.ActivityResultObserver;
import com.selnovo.dovera.mp.core.domain.DoveraStateAwareStorage;
import com.selnovo.dovera.mp.core.domain.ForegroundAsyncTasksHolder;
import com.selnovo.dovera.mp.core.domain.HealthCareManager;
import com.selnovo.dovera.mp.core.domain.InsureeManager;
import com.selnovo.dovera.mp.mvvm.system.BaseFragment;
import com.selnovo.dovera.mp.mvvm.system.ToolbarHost;
import com.selnovo.dovera.mp.storage.domain.CredentialStorage;
import com.google.inject.Inject;
import com.jakewharton.rxrelay2.BehaviorRelay;
import di.ServiceLocator;
import io.reactivex.Observable;
import location.LocationHelper;

public abstract class PermissionAwareActivity extends BaseActivity implements ToolbarHost {

    protected static final int PERMISSIONS_CALL = 6;

    @Inject
    protected HealthCareManager mHealthCareManager;
    @Inject
    protected DoveraStateAwareStorage stateAwareStorage;

    /**
     * Resolved from the service locator when the activity is constructed, and shared with whatever
     * else the locator hands it to.
     */
    private final ForegroundAsyncTasksHolder foregroundAsyncTasksHolder = ServiceLocator.get(ForegroundAsyncTasksHolder.class);

    /**
     * Gets the first chance at both activity results and permission results; only what it does not
     * consume reaches the relays below.
     */
    private final PhotoActivityDelegate photoDelegate = ServiceLocator.get(PhotoActivityDelegate.class);

    protected CredentialStorage secureStorageManager = ServiceLocator.get(CredentialStorage.class);
    protected InsureeManager insureeManager = ServiceLocator.get(InsureeManager.class);

    /**
     * Starts with the EmptySelection sentinel because RxJava 2 relays reject null, so "nothing
     * selected" needs a real object that the stream filters out.
     */
    private BehaviorRelay<SelectedFile> selectedFiles = BehaviorRelay.createDefault(new EmptySelection());
    /**
     * Holds the last camera result code; the neutral 0 never passes the RESULT_OK (-1) filter in
     * imageTaken.
     */
    private BehaviorRelay<Integer> imageTaken = BehaviorRelay.createDefault(0);
    private final BehaviorRelay<ActivityResultObserver.RequestCode> permissions = BehaviorRelay.createDefault(ActivityResultObserver.RequestCode.NONE);

    /**
     * Asks for a 32-bit surface with dithering; called once from onCreate.
     */
    private void enableDithering() {
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
    }

    /**
     * With a null preference, the camera and storage branches show the disclosure only when the
     * system asks for a rationale.
     */
    public boolean checkPermissions(String f,
                                    ActivityResultObserver.RequestCode permissionsCode) {
        return checkPermissions(f, null, permissionsCode);
    }

    /**
     * Returns true only if the permission is already granted. A false result means a request or
     * disclosure has been started, or that f is not camera, fine location or storage, in which
     * case nothing happens. f must be non-null because equals is called on it.
     */
    public boolean checkPermissions(String f,
                                    AppPreference preference,
                                    ActivityResultObserver.RequestCode permissionsCode) {

        if (f.equals(Manifest.permission.CAMERA)) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {

                // Show the disclosure when it was not shown yet for this preference or when the system asks for a rationale
                if (preference != null && !storageController.getBoolean2(preference, false) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    // For example, PERMISSION_DISCLOSURE_CAMERA_PROFILE selects the profile
                    // wording, while any other preference or null selects the generic camera text.
                    int resId = preference == AppPreference.PERMISSION_DISCLOSURE_CAMERA_PROFILE
                            ? R.string.cameraProfileDisclosureMessage : R.string.cameraDisclosureMessage;
                    AlertDialogFragment dialogFragment = new AlertDialogFragment();
                    dialogFragment.setArguments(AlertDialogFragment.createArgsWithPositive(R.string.cameraDisclosureTitle, resId, R.string.disclosureConfirm));
                    // Not cancelable, so the dialog cannot be dismissed by back or an outside tap;
                    // the system request is only sent from the click listener.
                    dialogFragment.setCancelable(false);
                    dialogFragment.setDialogClickListener(view -> {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.CAMERA},
                                permissionsCode.getCode());
                    });
                    dialogFragment.show(getSupportFragmentManager(), null);
                    // Marked as shown when the dialog appears, not when the user confirms it.
                    storageController.putBoolean(preference, true);
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA},
                            permissionsCode.getCode());
                }

                // The caller learns the final answer from permissionStateChanged, not from this
                // return value.
                return false;
            }

            return true;
        } else if (f.equals(Manifest.permission.ACCESS_FINE_LOCATION)) { // Location
            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            boolean hasPermission = (permissionCheck == PackageManager.PERMISSION_GRANTED);

            if (!hasPermission) {
                // The logic here is the reverse of camera and storage, and the preference argument
                // is ignored. On the first call the fixed location flag is false, so the dialog is
                // shown and the flag is set. Later calls request directly unless the system wants
                // a rationale.
                if ((storageController.getBoolean2(AppPreference.PERMISSION_DISCLOSURE_LOCATION_MAP, false) &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION))) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            permissionsCode.getCode());
                } else {
                    AlertDialogFragment dialogFragment = new AlertDialogFragment();
                    dialogFragment.setArguments(AlertDialogFragment.createArgsWithPositive(R.string.locationDisclosureTitle, R.string.locationDisclosureMessage, R.string.disclosureConfirm));
                    dialogFragment.setCancelable(false);
                    dialogFragment.setDialogClickListener(view -> {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                permissionsCode.getCode());
                    });
                    dialogFragment.show(getSupportFragmentManager(), null);
                    storageController.putBoolean(AppPreference.PERMISSION_DISCLOSURE_LOCATION_MAP, true);
                }

                return false;
            }
            return true;
        }else if (f.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {

                // Same rule as the camera branch, using the storage disclosure texts.
                if (preference != null && !storageController.getBoolean2(preference, false) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    int resId = preference == AppPreference.PERMISSION_DISCLOSURE_EXTERNAL_STORAGE_PROFILE
                            ? R.string.storageProfileDisclosureMessage : R.string.storageDisclosureMessage;
                    AlertDialogFragment dialogFragment = new AlertDialogFragment();
                    dialogFragment.setArguments(AlertDialogFragment.createArgsWithPositive(R.string.storageDisclosureTitle, resId, R.string.disclosureConfirm));
                    dialogFragment.setCancelable(false);
                    dialogFragment.setDialogClickListener(view -> {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                permissionsCode.getCode());
                    });
                    dialogFragment.show(getSupportFragmentManager(), null);
                    storageController.putBoolean(preference, true);
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            permissionsCode.getCode());
                }

                return false;
            }

            return true;
        }

        // Permissions other than the three handled above are never requested.
        return false;
    }

    @Override
    public void setScreenTitle(String title) {
        // Masking with 0x00ffffff drops the alpha byte, so a resource color of 0xFF336699 becomes
        // "#336699".
        String color = "#" +
                Integer.toHexString(getResources().getColor(StringIds.titleStringId) & 0x00ffffff);
        if (getSupportActionBar() != null) {
            // The title is wrapped in a font tag so the action bar shows it in that color; without
            // an action bar nothing is set.
            getSupportActionBar().setTitle(Html.fromHtml(
                    "<font color='" + color + "'>" + title + "</font>"));
        }
    }

    /**
     * Skips the sentinel, emits the Uri, then puts the sentinel back so resubscribing does not
     * replay the same file. Streams taken before resetSelectedFiles stay attached to the old relay
     * object.
     */
    public Observable<Uri> fileSelections() {
        return selectedFiles
                    .filter(selectedFile -> !(selectedFile instanceof EmptySelection))
                    .map(SelectedFile::getUri)
                    .hide()
                    .doOnNext(uri -> selectedFiles.accept(new EmptySelection()));
    }

    /**
     * Stored as a preference, so the next onResume of any PermissionAwareActivity takes the
     * deactivation path.
     */
    public void flagForDeactivation() {
        storageController.putBoolean(AppPreference.DEACTIVATE_ON_NEXT_RESUME, true);
    }

    /**
     * Only successful captures are emitted; a cancelled capture (0) is stored but filtered out,
     * and the value is reset to 0 after each emission.
     */
    public Observable<Integer> imageTaken() {
        return imageTaken
                .filter(integer -> integer == RESULT_OK)
                .hide()
                .doOnNext(integer -> imageTaken.accept(0));
    }

    public Observable<Boolean> keyboardVisible() {
        return foregroundActivityHolder.keyboardStates();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The delegate returns true when it handled the result; the request codes below are then
        // not looked at.
        if (!photoDelegate.onActivityResult(requestCode, resultCode, data)) {
            if (requestCode == ActivityResultObserver.RequestCode.CAMERA_DOCUMENT.getCode()) {
                // Every result code is stored; the imageTaken filter keeps only RESULT_OK.
                imageTaken.accept(resultCode);
            } else if (requestCode == ActivityResultObserver.RequestCode.FILE_DOCUMENT.getCode()
                    && data != null && data.getData() != null) {
                selectedFiles.accept(new SelectedFile(data.getData()));
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        enableDithering();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // With a declared parent, navigation goes up and returns true. Without one, onBackPressed
        // runs and control still reaches super.onOptionsItemSelected.
        if (item.getItemId() == android.R.id.home) { // Back button
            KeyboardUtils.hideKeyboard(this);
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            if (upIntent != null) {
                // CLEAR_TOP with SINGLE_TOP brings back an existing parent instance instead of
                // stacking a new one.
                upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                NavUtils.navigateUpTo(this, upIntent);
                return true;
            } else {
                onBackPressed();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override protected void onPause() {
        foregroundAsyncTasksHolder.dismissAsyncTasksDialogs();
        foregroundActivityHolder.unregisterActivity(this);
        LocationHelper.stopLocationUpdates(this);

        super.onPause();
    }

    @Override public void onRequestPermissionsResult(int requestCode,
                                                     String[] permissions,
                                                     int[] grantResults) {
        // A false return means the delegate did not handle this request code.
        if (!photoDelegate.onRequestPermissionsResult(this,
                requestCode,
                grantResults)) {
            // The this. prefix is needed because the permissions parameter shadows the relay
            // field.
            this.permissions.accept(ActivityResultObserver.RequestCode.fromInt(requestCode));

            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override protected void onResume() {
        super.onResume();

        foregroundActivityHolder.registerActivity(this);

        // When deactivating, the async-task dialogs and initDisposables are skipped for this
        // resume.
        if (storageController.getBoolean2(AppPreference.DEACTIVATE_ON_NEXT_RESUME, false)) {
            foregroundActivityHolder.deactivate();
        } else {
            foregroundAsyncTasksHolder.showAsyncTasksDialogs();
            initDisposables();
        }
    }

    /**
     * Filters out NONE and resets to NONE after each emission, so each permission result is
     * delivered once to the current subscriber.
     */
    public Observable<ActivityResultObserver.RequestCode> permissionStateChanged() {
        return permissions
                    .filter(request -> request != ActivityResultObserver.RequestCode.NONE)
                    .hide()
                    .doOnNext(request -> permissions.accept(ActivityResultObserver.RequestCode.NONE));
    }

    /**
     * New relays are created without a default value, while the permissions relay is reset in
     * place to NONE.
     */
    public void resetSelectedFiles() {
        selectedFiles = BehaviorRelay.create();
        imageTaken = BehaviorRelay.create();
        permissions.accept(ActivityResultObserver.RequestCode.NONE);
    }

    @Override public void setBackgroundColor(int backgroundColor) {
        // Not to be implemented
    }

    @Override public void setExpandable(BaseFragment.ToolbarType toolbarType) {
        // Not to be implemented
    }

    public void setScreenTitle(int title) {
        setScreenTitle(getString(title));
    }

    public void showHomeButton() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().show();
        }
    }

    /**
     * Sentinel with a null Uri; it is filtered out before map, so getUri never yields null
     * downstream.
     */
    private class EmptySelection extends SelectedFile {

        public EmptySelection() {
            super(null);
        }
    }

    private class SelectedFile {

        private final Uri uri;

        public SelectedFile(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
