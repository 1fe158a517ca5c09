/*
 * Process-wide holder for file lists shared between screens. getInstance lazily creates one
 * instance, and callers pass lists through it with the setters and getters. The lists are stored
 * and returned as the same objects, so changes made through one reference are seen by all holders
 * of that list. Each list is null until its setter is called.
 */
package com.lanmetro.sxfileexplorer.helper;

import com.lanmetro.sxfileexplorer.collections.FileWrapper;

import java.io.File;
import java.util.ArrayList;

public class Singleton {

    private static Singleton sSoleInstance;

    private ArrayList<FileWrapper> collections;

    private ArrayList<File> adapterFiles;

    private ArrayList<FileWrapper> collectionsList;


    public static Singleton getsSoleInstance() {
        return sSoleInstance;
    }

    /**
     * Replaces the shared instance. Passing null makes the next getInstance call create a fresh,
     * empty one.
     */
    public static void setsSoleInstance(Singleton sSoleInstance) {
        Singleton.sSoleInstance = sSoleInstance;
    }

    //private constructor.
    private Singleton() {

        //Prevent form the reflection api.
        if (sSoleInstance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }
    /**
     * Synchronized so that two threads calling at once cannot both see null and build separate
     * instances.
     */
    public static synchronized Singleton getInstance() {
        if (sSoleInstance == null) {
            sSoleInstance = new Singleton();
        }
        return sSoleInstance;
    }

    public ArrayList<FileWrapper> getCollections() {
        return collections;
    }

    public void setCollections(ArrayList<FileWrapper> collections) {
        this.collections = collections;
    }

    public ArrayList<File> getAdapterFiles() {
        return adapterFiles;
    }

    /**
     * Builds a new list of paths in the same order as adapterFiles. setAdapterFiles must have been
     * called first, because the loop reads the field directly.
     */
    public ArrayList<String> getAdapterFilesAsString() {
        ArrayList<String> filePaths = new ArrayList<>();
        for (File file1 : adapterFiles) {
            filePaths.add(file1.getPath());
        }
        return filePaths;
    }

    public void setAdapterFiles(ArrayList<File> adapterFiles) {
        this.adapterFiles = adapterFiles;
    }

    public ArrayList<FileWrapper> getCollectionsList() {
        return collectionsList;
    }

    public void setCollectionsList(ArrayList<FileWrapper> collectionsList) {
        this.collectionsList = collectionsList;
    }
}
