/*
 * Firebase auth-state listener that reads the current user on each change and only prints the
 * trace if that read throws.
 */
package app.listeners;

import com.google.firebase.auth.FirebaseAuth;

final public class AuthStateLogger implements FirebaseAuth.AuthStateListener
{
    @Override
    public void onAuthStateChanged(FirebaseAuth firebaseAuth)
    {
        try
        {
            firebaseAuth.getCurrentUser();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
