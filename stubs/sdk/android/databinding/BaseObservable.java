/*
 * Stand-in for the data-binding runtime's BaseObservable. The app registers no property
 * callbacks, so a change has no one to tell.
 */
package android.databinding;

public class BaseObservable {

    public void notifyPropertyChanged(int fieldId) {
    }
}
