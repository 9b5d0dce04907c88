/*
 * Callback that receives a chosen File; SaveFileDialog uses it for picked folders and for the
 * final save target.
 */
package app.callback;

import java.io.File;

public interface FileCallback {

    void onFileSelected(File folder);
    
}
