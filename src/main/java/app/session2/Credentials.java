/*
 * Holds one session's secrets: the access token, refresh token and subject id as char arrays, plus
 * the PIN as a String. wipe() overwrites the arrays in place and drops the PIN. The getters return
 * the same array objects, so anyone holding an array sees the overwritten contents after a wipe.
 */
package app.session2;

import app.storage.HealthCarePreference;
import com.selnovo.dovera.mp.DoveraApplication;
import com.google.inject.Inject;

import java.util.Arrays;

import roboguice.RoboGuice;
import cache.CacheHelper;

public final class Credentials
{
   @Inject
   protected CacheHelper cache;


   private final char[] accessToken;
   private final char[] refreshToken;
   private final char[] subjectId;
   private String pin;

   public Credentials( final char[] accessToken, final char[] refreshToken, final char[] subjectId,
                       final String pin )
   {
      // Injects the cache through RoboGuice using the application context, so construction needs
      // that context to be available.
      RoboGuice.getInjector(DoveraApplication.getContext()).injectMembersWithoutViews(this);
      this.accessToken = accessToken;
      this.refreshToken = refreshToken;
      this.subjectId = subjectId;
      this.pin = pin;
   }

   // Overwrites the secret characters so they don't stay in memory
   private void wipeArray( final char[] data )
   {
      if( data != null )
      {
         // The fill character is the current time in milliseconds cast to char, which keeps only
         // its low 16 bits.
         final char fill = (char)System.currentTimeMillis();
         Arrays.fill( data, fill );
      }
   }

   public void wipe()
   {
      // Also removes the cached filtered categories, so wiping credentials clears that cached
      // state too.
      cache.remove(HealthCarePreference.FILTERED_CATEGORIES);
      wipeArray( accessToken );
      wipeArray( refreshToken );
      wipeArray( subjectId );
      pin = null;
   }

   public void clearPin()
   {
      pin = null;
   }

   public char[] getAccessToken()
   {
      return accessToken;
   }

   public String getPin()
   {
      return pin;
   }

   public char[] getRefreshToken()
   {
      return refreshToken;
   }

   public char[] getSubjectId()
   {
      return subjectId;
   }
}
