/*
 * Runs the login session lifecycle. createSession uses the PIN to read tokens from credential
 * storage, wraps them in Credentials and arms a five-minute timer. keepAlive re-arms that timer
 * while a session exists. When the timer fires, it sends a broadcast to
 * SessionInvalidatorReceiver. invalidate wipes the credentials, clears each store, provider and
 * repository, and stops the timer. Most methods are synchronized on this instance.
 */
package app.session2;

import android.content.Intent;

import app.bankaccount.BankAccountsRepository;

import com.selnovo.dovera.mp.DoveraApplication;
import com.selnovo.dovera.mp.core.domain.AppStateAwareStorage;
import com.selnovo.dovera.mp.core.domain.DentalBenefitDataProvider;
import com.selnovo.dovera.mp.core.domain.ObtaTecDataRepository;
import com.selnovo.dovera.mp.core.domain.DoveraSessionManager;
import com.selnovo.dovera.mp.core.domain.PrescriptionDataProvider;
import com.selnovo.dovera.mp.feature.landing.system.LandingActivity;
import com.selnovo.dovera.mp.lifecycle.SessionInvalidatorReceiver;
import com.selnovo.dovera.mp.storage.domain.CredentialStorage;
import com.google.inject.Inject;

import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

import repository.CertificateRepository;
import roboguice.RoboGuice;
import roboguice.util.Ln;
import repository.DataStore;
import payerhistory.PayerHistoryController;

public final class SessionManagerImpl implements DoveraSessionManager
{
   private final CredentialStorage  credentialStorage;
   private final DataStore          cacheStore;
   private final CertificateRepository    settingsStore;
   private final PrescriptionDataProvider prescriptionDataProvider;
   private final BankAccountsRepository   paymentStore;
   private final ObtaTecDataRepository obtaTecRepository;

   @Inject
   private AppStateAwareStorage storage;

   @Inject
   DentalBenefitDataProvider benefitDataProvider;
   private Credentials      credentials;
   @Inject
   PayerHistoryController dataCleaner;

   /**
    * Set by skipNextInvalidation and reset by invalidateSkipped. This class only stores it, for
    * callers to check through shouldSkipInvalidate.
    */
   private boolean skipInvalidation = false;


   private TimerTask timeoutTask;
   private Timer timeoutTimer;


   public SessionManagerImpl( final CredentialStorage credentialStorage, final DataStore cacheStore,
                              final CertificateRepository settingsStore,
                              final PrescriptionDataProvider prescriptionDataProvider,
                              final BankAccountsRepository paymentStore,
                              final ObtaTecDataRepository obtaTecRepository )
   {
      this.credentialStorage = credentialStorage;
      this.cacheStore = cacheStore;
      this.settingsStore = settingsStore;
      this.prescriptionDataProvider = prescriptionDataProvider;
      this.paymentStore = paymentStore;
      this.obtaTecRepository = obtaTecRepository;
      // Injection runs after the constructor fields are set; storage, benefitDataProvider and
      // dataCleaner are only usable after this line.
      RoboGuice.getInjector(DoveraApplication.getContext()).injectMembersWithoutViews(this);
   }

   private void cancelTimeoutTask()
   {
      if( timeoutTask != null )
      {
         timeoutTask.cancel();
         timeoutTask = null;
      }
   }

   private void cancelTimer()
   {
      if( timeoutTimer != null )
      {
         timeoutTimer.cancel();
         timeoutTimer = null;
      }
   }

   private void scheduleTimeoutTask()
   {
      cancelTimeoutTask();

      // Only builds the task; armTimeout schedules it on a fresh Timer.
      timeoutTask = new TimerTask()
      {
         @Override
         public void run()
         {
            Ln.d( "TimerTask session Invalidate" );
            final Intent intent = new Intent( DoveraApplication.getContext(),
                  SessionInvalidatorReceiver.class );
            DoveraApplication.getContext().sendBroadcast( intent );
         }
      };
   }

   private void resetTimer()
   {
      cancelTimer();
      // A cancelled java.util.Timer cannot schedule again, so a new Timer is created each time.
      timeoutTimer = new Timer();
   }

   private void armTimeout()
   {
      Ln.d( "Arming 5 minutes timeout" );
      scheduleTimeoutTask();
      resetTimer();
      // 5 * 60 * 1000 = 300000 ms, which is five minutes from the last arming.
      timeoutTimer.schedule( timeoutTask, 5 * 60 * 1000 );  // All timers tasks are stopped already
      // by resetTimer()
   }

   @Override
   public synchronized void clearPin()
   {
      try
      {
         // With no session, credentials is null; the resulting exception is caught and logged.
         credentials.clearPin();
      }
      catch( Exception e )
      {
         Ln.e( "Something went wrong " + e.getMessage() );
      }
   }

   @Override
   public synchronized void createSession( final String pin )
         throws DoveraSessionManager.SessionFailedException
   {
      // A second createSession without invalidate fails here.
      if( isLogged() )
      {
         throw new IllegalStateException( "Another session is already created" );
      }

      String access = credentialStorage.getAccessToken( pin );
      String refresh = credentialStorage.getRefreshToken( pin );
      String subjectID = credentialStorage.getSubjectId();

      // migrate runs before the null check, so it runs even when creation then fails.
      credentialStorage.migrate( pin );

      if( access == null || refresh == null || subjectID == null )
         throw new DoveraSessionManager.SessionFailedException(
               "Session creation failed. Stored credentials are missing." );

      // The PIN is kept alongside the tokens until clearPin, wipe or invalidate removes it.
      credentials = new Credentials( access.toCharArray(), refresh.toCharArray(),
            subjectID.toCharArray(), pin );

      // Stores an empty map in the settings store when the session starts.
      settingsStore.store( Collections.emptyMap() );

      // isLogged is now true, so this arms the first timeout.
      keepAlive();
   }

   @Override
   public synchronized String getAccessToken()
   {
      // Returns a new String copy of the array. It throws if there is no session, because
      // credentials is null.
      return new String( credentials.getAccessToken() );
   }

   @Override
   public synchronized String getPin()
   {
      return credentials.getPin();
   }

   @Override
   public synchronized String getRefreshToken()
   {
      return new String( credentials.getRefreshToken() );
   }

   @Override
   public synchronized String getSubjectId()
   {
      return new String( credentials.getSubjectId() );
   }

   @Override
   public synchronized void invalidate()
   {
      // Wipes and drops the credentials first, so isLogged is false while the stores are cleared.
      sessionInvalidate();

      storage.clear();

      prescriptionDataProvider.clear();

      benefitDataProvider.clearAll();

      cacheStore.clear();

      settingsStore.clear();

      paymentStore.clear();

      obtaTecRepository.clear();

      dataCleaner.reset();

      // Stopping the task and timer last means no pending timeout can fire a broadcast after
      // invalidation.
      cancelTimeoutTask();
      cancelTimer();

   }

   @Override
   public void invalidateSkipped()
   {
      skipInvalidation = false;
   }

   @Override
   public synchronized boolean isLogged()
   {
      return credentials != null;
   }

   @Override
   public synchronized void keepAlive()
   {
      Ln.d( "Keeping session alive" );
      // Without a session, nothing is armed.
      if( isLogged() )
      {
         armTimeout();
      }
   }

   @Override
   public synchronized void sessionInvalidate()
   {
      if( credentials != null )
      {
         // wipe overwrites the token arrays in place before the reference is dropped.
         credentials.wipe();
         credentials = null;
      }

      // Asks the JVM to collect garbage, including any leftover String copies of the tokens.
      System.gc();
   }

   @Override
   public boolean shouldSkipInvalidate()
   {
      return skipInvalidation;
   }

   @Override
   public void showLandingScreen()
   {
      LandingActivity.relaunch();
   }

   @Override
   public void skipNextInvalidation()
   {
      skipInvalidation = true;
   }
}
