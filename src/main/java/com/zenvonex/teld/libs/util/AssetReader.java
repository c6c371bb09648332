/*
 * Reads a text asset and joins its lines with no separators. On IOException it prints the trace
 * and returns whatever was read so far, which is an empty string if opening failed.
 */
package com.zenvonex.teld.libs.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetReader {

    public static String readAsset(Context context, String file) {
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        StringBuilder builder = new StringBuilder();
        String line;
        try {
            inputReader = new InputStreamReader(context.getResources().getAssets().open(file));
            bufReader = new BufferedReader(inputReader);
            // readLine strips line terminators, so an asset containing "a\nb" comes back as "ab".
            while ((line = bufReader.readLine()) != null)
                builder.append(line);

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            try {
                // Both wrappers are closed, each guarded against null in case opening failed.
                if (inputReader != null)
                    inputReader.close();
                if (bufReader != null)
                    bufReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return builder.toString();
    }

}
