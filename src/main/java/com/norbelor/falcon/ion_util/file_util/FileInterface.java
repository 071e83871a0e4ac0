package com.norbelor.falcon.ion_util.file_util;

import android.net.Uri;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

/**
 * Wraps one java.io.File; every query and file operation delegates to it, and equality compares
 * the wrapped File objects.
 */
public class FileInterface {
    private File file;
    /**
     * Units accepted by getFileSize(fileSizeUnit); FILE_SIZE_BYTES and FILE_SIZE_TIB fall to the
     * default branch there and report plain bytes.
     */
    public enum fileSizeUnit{
        FILE_SIZE_BITS,
        FILE_SIZE_BYTES,
        FILE_SIZE_KIB,
        FILE_SIZE_MIB,
        FILE_SIZE_GIB,
        FILE_SIZE_TIB
    }

    /**
     *
     * @param file File you want to access
     */
    public FileInterface (File file){
        this.file = file;
    }

    /***
     *
     * @param filePath Path of file you want to access
     */
    public FileInterface (String filePath) {
        this.file = new File(filePath);
    }

    /***
     *
     * @return Path of the parent dir of the file, or "/" if it has none
     */
    public String getParentDir(){
        // A bare name such as "a.txt" has no parent in File, so "/" is returned instead of null.
        String str = file.getParent();
        if( str == null) str = "/";
        return str;
    }

    /**
     *
     * @return ArrayList<FileInterface> which holds all files & directories inside the current directory<br><br>
     * null-return if the working directory is not a directory
     */
    public ArrayList <FileInterface> ls() {

        // Only a directory is listed; a plain file or missing path gives null rather than an empty
        // list, so callers must check for null.
        if( file.isDirectory() ) {
            ArrayList <FileInterface> largeFileList = new ArrayList<>();
            File[] fileList = file.listFiles();
            for (int i = 0; fileList != null && i < (fileList.length) ; i++) {
                largeFileList.add( new FileInterface( fileList[i]));
            }
            return largeFileList;
        } else {
            return null;
        }
    }

    /***
     *
     * @param filter FileNameFilter which will be used to access files
     * @return ArrayList<FileInterface> which holds all files & directories which have a match with provided filter
     * <br><br> null-return if the working directory is not a directory
     */
    public ArrayList <FileInterface> ls(FilenameFilter filter) {
        if( file.isDirectory() ) {
            ArrayList <FileInterface> largeFileList = new ArrayList<>();
            // The filter is applied by listFiles, so rejected entries are never wrapped.
            File[] fileList = file.listFiles(filter);

            for (int i = 0; fileList != null && i < (fileList.length) ; i++) {
                largeFileList.add( new FileInterface( fileList[i]));
            }
            return largeFileList;
        }
        else {
            return null;
        }
    }
    /**
     * <h> Used to check the size of the file</h>
     * @param unit Unit to measure the size
     *
     * @return String of file size and unit of measurement
     */
    public String getFileSize( fileSizeUnit unit) {
        // File.length() is 0 for a missing file, so every unit then reports 0.
        long size = file.length();
        // A null unit is treated the same as bytes.
        if(unit == null){
            return size + " Bytes";
        }else{
            switch (unit){
                case FILE_SIZE_BITS:{
                    size *= 8;
                    return size + " Bits";
                }
                case FILE_SIZE_KIB:{
                    // Integer division truncates, e.g. 1536 bytes gives "1 KIB" and 1023 bytes
                    // gives "0 KIB".
                    size /= 1024;
                    return size + " KIB";
                }
                case FILE_SIZE_MIB:{
                    size /= 1024 * 1024;
                    return size+" MIB";
                }
                case FILE_SIZE_GIB:{
                    size /= 1024 * 1024 *1024;
                    return size+" GIB";
                }
                default:{
                    return size + " Bytes";
                }
            }
        }
    }

    /**
     * <h> Used to check the size of the file</h>
     * Will scale, measure and return size in the suitable unit
     *
     * @return String of file size and unit of measurement
     */
    public String getFileSize() {

        // Thresholds are checked from largest to smallest and each branch truncates, e.g. 15000
        // bytes is above 10240, so it gives 15000/1024 = "14 KIB". Sizes of 10 bytes or less are
        // shown in bits, e.g. 3 bytes gives "24 Bits".
        long size = file.length();
        if(size > 2073741824L){
            size /= (1024*1024*1024);
            return size + " GIB";
        }else if( size > (10 * 1024 * 1024) ){
            size /= (1024*1024);
            return size+" MIB";
        }else if( size > (10 * 1024) ){
            size /= 1024;
            return size + " KIB";
        }else if( size > (10) ){
            return size + " Bytes";
        }else {
            size *= 8;
            return size + " Bits";
        }
    }

    /**
     *
     * @return name of the file
     */
    public String getName() {
        return file.getName();
    }

    /**
     *
     * @return true if the path points to a directory else return false
     */
    public boolean isDirectory(){
        return file.isDirectory();
    }

    public String getPath(){
        return file.getPath();
    }

    public String getAbsolutePath(){
        return file.getAbsolutePath();
    }

    public boolean mkdirs(){
        return file.mkdirs();
    }

    public boolean renameTo(String str){
        // The new name is resolved in the same parent directory, so this renames the entry in
        // place.
        File newFile = new File(file.getParentFile(), str);
        return file.renameTo(newFile);
    }

    public boolean delete(){
        return file.delete();
    }

    public Uri getUri(){
        return Uri.parse("file://" + file.getAbsolutePath());
    }

    @Override
    public boolean equals(Object o) {
        // Equal when both wrap equal abstract paths; two different paths to the same file on disk
        // are not equal.
        if (o instanceof FileInterface)
            return this.file.equals(((FileInterface) o).file);
        else
            return false;
    }

    @Override
    public int hashCode() {
        return this.file.hashCode();
    }

    public File getFile(){
        return this.file;
    }

}
