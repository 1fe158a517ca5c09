// Stand-in for the mzip RarArchive helper (ir.mahdi.mzip.rar), written for this project.
// Extracts every entry of a RAR file into a folder by handing the work to junrar.
package ir.mahdi.mzip.rar;

import com.github.junrar.Junrar;

import java.io.File;

public class RarArchive {

    public static void extractArchive(String rarPath, String destinationDir) {
        try {
            File destination = new File(destinationDir);
            if (!destination.isDirectory() && !destination.mkdirs()) {
                throw new java.io.IOException("Cannot create folder " + destinationDir);
            }
            Junrar.extract(rarPath, destinationDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
