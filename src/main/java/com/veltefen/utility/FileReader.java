/*
 * File helpers for text assets and the app's private storage. getAllStrings reads an asset line by
 * line. The Save and Load pairs write an ArrayList of strings with Java serialization through a
 * DES cipher stream into a private file, then read it back through the matching decrypt cipher
 * from getCipher. encryptData writes an asset's raw bytes through the same kind of cipher. Both
 * Load methods catch every exception and return an empty list, so a file must have been written by
 * the matching Save method to come back intact.
 */
package com.veltefen.utility;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class FileReader {
	
	public static  ArrayList<String> getAllStrings(String fileName, Activity activity) 
	{
        ArrayList<String> dataList = new ArrayList<String>();
        BufferedReader reader = null;
        try {
            Log.d("Read file:", fileName);
            System.out.println("Read file:" + fileName);


            // Assets are decoded as UTF-8 and each line becomes one entry without its terminator;
            // an empty asset gives an empty list, and a missing one is logged and also gives an
            // empty list.
            reader = new BufferedReader(new InputStreamReader(activity.getAssets().open(fileName), "UTF-8"));
            // do reading, usually loop until end of file reading
            String  mLine = "";
            while ((mLine = reader.readLine()) != null) {
                dataList.add(mLine);
            }
        } catch (IOException e) {
            //log the exception
            Log.d("FAIL to Read file: " , fileName);
            System.out.println("FAIL to Read file: " + fileName);
            e.printStackTrace();
        } finally {
            // The reader is closed whether or not the loop finished, and a failure while closing
            // is ignored.
            if (reader != null) {
                Log.d("SUCCESS to Read file: " , fileName);
                System.out.println("SUCCESS to Read file: " + fileName);
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return dataList;
    } 
	
	public static void encryptData(String fileName, Activity activity)
	  {
			try
			{
				InputStream is = activity.getAssets().open(fileName);
				// Output goes to a private file with an "encrypted_" prefix, so "data.txt" becomes
				// "encrypted_data.txt"; MODE_PRIVATE overwrites any earlier copy.
				FileOutputStream fos = activity.openFileOutput("encrypted_" + fileName, Context.MODE_PRIVATE);
				Cipher c = getCipher("PLACEHOLDER_KEY", Cipher.ENCRYPT_MODE);
				CipherOutputStream cos = new CipherOutputStream(fos, c);
				// encrypt data in input stream using the cipher:	
				byte[] b = new byte[is.available()];
				// readFully fills the whole buffer sized from available(), so the content is
				// enciphered in a single write.
				new DataInputStream(is).readFully(b);
				is.close();
				// write to file
				cos.write(b);
				cos.flush();
				// Closing the cipher stream writes its final padded block; without this the file
				// would be cut short and could not be decrypted.
				cos.close(); 
                is.close();
			}
			catch(Exception e)
			{
                e.printStackTrace();
            }
		}
	
	public static void SaveUserData(ArrayList<String> dataList, Activity activity, String userDataFile)
	{
		// try-with-resources closes fos even when serialization throws; in the normal path the
		// explicit closes in the body run first.
		try (FileOutputStream fos = activity.openFileOutput(userDataFile, Context.MODE_PRIVATE))
	    {
			Cipher c =  getCipher("PLACEHOLDER_KEY", Cipher.ENCRYPT_MODE);
			CipherOutputStream cos = new CipherOutputStream(fos, c);
		   ObjectOutput out = new ObjectOutputStream(cos);
		   out.writeObject(dataList);
		   out.flush();
	       // Closing out pushes the data through the cipher stream and ends it with the final
	       // padded block, which LoadUserData needs to decrypt.
	       out.close();
	       cos.close();
	       fos.close();
	    } 
		catch (IOException ex) 
		{
	    }		
	}
	
	public static ArrayList<String> LoadUserData(Activity activity, String userDataFile)
	{
		 ArrayList<String> dataList = new ArrayList<String>();
		 try (FileInputStream fis = activity.openFileInput(userDataFile))
		 {
			 // Decryption uses the same key and DES settings as the Save methods, so only files
			 // they wrote can be decoded.
			 Cipher c =  getCipher("PLACEHOLDER_KEY", Cipher.DECRYPT_MODE);
			 CipherInputStream cis = new CipherInputStream(fis, c);					 
			 ObjectInputStream in = new ObjectInputStream(cis);   
			 // The stored object is cast unchecked to a list of strings; an object of another
			 // class fails the cast, and the catch leaves the empty list.
			 dataList = (ArrayList<String>)in.readObject(); 
			 cis.close();
       		 fis.close();
       		 in.close();     						 
		 }
		 catch(Exception ex)
		 {
		 }   
		 
		 // A missing file, a different key and corrupt data all end with the empty list created
		 // above, so callers cannot tell "no data" from "unreadable".
		 return dataList;
	
	}
	
	/**
	 * Builds a DES cipher in the given mode from the key's bytes; the name "DES" leaves the block
	 * mode and padding to the provider's defaults, and any failure is printed, after which null is
	 * returned.
	 */
	private static Cipher getCipher(String key, int mode)
	  {
		  Cipher c = null;
		  try
		  {
			  DESKeySpec keySpec = new DESKeySpec(key.getBytes());
			  SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			  SecretKey secretkey = keyFactory.generateSecret(keySpec);
			  c = Cipher.getInstance("DES");   
		      c.init(mode, secretkey);
		  }
		  catch(Exception e)
		  {
			e.printStackTrace();  
		  }
		  return c;
	  }


	/**
	 * Same scheme as LoadUserData, but with the fixed private file "Favorite" that SaveBookmark
	 * writes.
	 */
	public static  ArrayList<String> LoadBookmark(Activity activity) {
		ArrayList<String> dataList = new ArrayList<String>();
		try (FileInputStream fis = activity.openFileInput("Favorite")) {
			Cipher c =  getCipher("PLACEHOLDER_KEY", Cipher.DECRYPT_MODE);
			CipherInputStream cis = new CipherInputStream(fis, c);
			ObjectInputStream in = new ObjectInputStream(cis);
			dataList = (ArrayList<String>)in.readObject();
			cis.close();
			fis.close();
			in.close();
		}
		catch(Exception ex) {  }

		return dataList;
	}

	/**
	 * Replaces the whole "Favorite" file with the given list, so callers must pass the complete
	 * bookmark list and not only new entries.
	 */
	public static void SaveBookmark(ArrayList<String> dataList, Activity activity) {
		try (FileOutputStream fos = activity.openFileOutput("Favorite", Context.MODE_PRIVATE))
		{
			Cipher c =  getCipher("PLACEHOLDER_KEY", Cipher.ENCRYPT_MODE);
			CipherOutputStream cos = new CipherOutputStream(fos, c);
			ObjectOutput out = new ObjectOutputStream(cos);
			out.writeObject(dataList);
			out.flush();
			out.close();
			cos.close();
			fos.close();
		}
		catch (IOException ex)  {}
	}
}
