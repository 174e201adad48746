/*
 * Copies each listed file into a plain zip named zipFile plus ".temp", then has
 * AesZipFileEncrypter read that zip and write the password-protected archive at zipFile, and
 * deletes the temp file afterwards. Construct with the paths, target and password, then call
 * zip(). Null paths and missing files are logged and skipped, so the archive can hold fewer
 * entries than the list.
 */
package com.obrazo.reception.util;

import com.obrazo.reception.log.ObrazoLogger;

import de.idyl.winzipaes.AesZipFileEncrypter;
import de.idyl.winzipaes.impl.AESEncrypterBC;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Compress {
    private ArrayList<String> files;

    private String zipFile;

    private String password;

    private ObrazoLogger LOG = ObrazoLogger.getLogger(getClass());

    /**
     * Chunk size in bytes, used both as the input stream buffer and as the read size per loop
     * pass.
     */
    private static final int BUFFER = 8192;

    public Compress(ArrayList<String> files, String zipFile, String password) {
        this.files = files;
        this.zipFile = zipFile;
        this.password = password;
    }

    public void zip() throws IOException {
        //Have temp to create encrypted zipfile

        String temp = zipFile + ".temp";

        FileOutputStream fileOutputStream = new FileOutputStream(temp);
        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(fileOutputStream));
        byte[] data = new byte[BUFFER];

        for (int i = 0; i < files.size(); i++) {
            BufferedInputStream origin = null;
            // Set only around out.write, so an IOException counts as a write failure only if it
            // came from the output side.
            boolean writing = false;
            try {
                String path = this.files.get(i);
                if (path != null) {
                    FileInputStream fileInputStream = new FileInputStream(path);
                    origin = new BufferedInputStream(fileInputStream, BUFFER);

                    String fileName = path.substring(path.lastIndexOf("/") + 1);
                    ZipEntry entry = new ZipEntry(fileName);

                    out.putNextEntry(entry);
                    int count;

                    while ((count = origin.read(data, 0, BUFFER)) != -1) {
                        writing = true;
                        out.write(data, 0, count);
                        writing = false;
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                LOG.trace("file not found exception in during of zipping", e);
            } catch (IOException e) {
                e.printStackTrace();
                LOG.trace("io exception in during of zipping", e);
                // A failed write aborts the whole zip: the output is closed, the partial temp file
                // removed and the error rethrown. Other IOExceptions, such as a failed read, just
                // skip that file.
                if (writing) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                    new File(temp).delete();
                    throw e;
                }
            } finally {
                if (origin != null) {
                    try {
                        origin.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        LOG.trace("io exception in during of zipping and closing origin", e);
                    }
                }
            }
        }
        // Must run before encryption, since closing writes the zip's central directory and the
        // encrypter reads the finished temp file.
        out.close();


        AESEncrypterBC encrypter = new AESEncrypterBC();
        encrypter.init(password, 0);
        try {
            // The finally block removes the temp file whether encryption succeeds or throws.
            AesZipFileEncrypter.zipAndEncryptAll(new File(temp), new File(zipFile), password, encrypter);
        } finally {
            //Remove temp
            new File(temp).delete();
        }

    }

}
