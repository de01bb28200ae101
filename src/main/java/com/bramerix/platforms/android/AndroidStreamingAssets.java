package com.bramerix.platforms.android;

final class AndroidStreamingAssets
{
    static boolean fileExists(String fullPath)
    {
        if (fullPath != null &&
            fullPath.startsWith("jar:"))
        {
            // If the incoming path isn't a streaming asset path,
            // we return false since it's considered not found or not
            // to be handled in this implementation.
            String relativePath = toRelativeStreamingAssetPath(fullPath);
            if (relativePath != null)
            {
                // It has been determined that the path is "streaming assets",
                // but has it been found?
                String jarPath = fullPath.replace("jar:file://", "");

                // All resource files are packed in an archive file located at the
                // jarPath path that was parsed out of the full path.
                int delim = jarPath.indexOf('!');
                jarPath = jarPath.substring(0, delim);

                // Load up the list of zipped file entries.
                java.util.List<String> entries = getZipFileEntries(jarPath);
                if (entries != null)
                {
                    // The lookup is an exact string match, so the relative path must match the
                    // stored entry name in case and separators.
                    return entries.contains(relativePath);
                }
            }
        }

        return false;

    }

    /**
     * For a given zip archive file path, returns the list of file entries
     * contained therein, if the file exists and can be successfully read.
     *
     * If the file doesn't exist or can't be opened, an empty list will be
     * returned; if reading fails midway, the entries read so far are returned.
     *
     * @param jarPath the well-formed path to the zip archive file whose
     * entries are to be captured and returned in the enclosing call.
     *
     * @return A collection of strings encapsulating the collection of file
     * entries contained within the specified zip archive (apk), or null if
     * {@code jarPath} is null.
     */
    static java.util.List<String> getZipFileEntries(String jarPath)
    {
        if (jarPath != null)
        {
            java.util.List<String> fileEntries = new java.util.LinkedList<String>();
            java.io.File file = new java.io.File(jarPath);
            if (file.exists())
            {
                // try-with-resources closes the archive even when reading an entry throws.
                try (java.util.zip.ZipFile zipFile = new java.util.zip.ZipFile(jarPath))
                {
                    java.util.Enumeration<? extends java.util.zip.ZipEntry> entries = zipFile.entries();
                    while (entries.hasMoreElements())
                    {
                        java.util.zip.ZipEntry entry = entries.nextElement();
                        fileEntries.add(entry.getName());
                    }
                }
                catch (java.io.IOException e)
                {
                    // registers the exception and allows us to move on to
                    // return the list of entries.
                    e.printStackTrace();
                }
            }

            return fileEntries;
        }

        return null;
    }

    static String toRelativeStreamingAssetPath(String fullPath)
    {
        if (fullPath != null && fullPath.indexOf('!') >= 0)
        {
            // The incoming path is fully qualified.  For example:
            // jar:file://<device-path>.apk!/assets/<relative-file-path>.
            // The relative path is the part following the "!/" separator.
            int delim = fullPath.indexOf('!');
            int start = delim + 2;  // account for two-character string !/
            return fullPath.substring(start);
        }

        return null;
    }
}
