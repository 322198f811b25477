package com.calvinor.android.common.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Assists with storing serializable objects.
 */
public final class SerializationUtils {
	
	/**
	 * Retrieves an object in byte array back into an object
	 * 
	 * @param objectBytes Byte array of the object
	 * @throws IOException
	 * @throws ClassNotFoundException
	 * @return Original object that was stored as byte array
	 */
	public static Object deserialize(byte[] objectBytes) throws IOException, ClassNotFoundException {
		// Both streams start as null so the finally block can refer to them.
		ByteArrayInputStream inputStream = null;
		ObjectInputStream objectInputStream = null;
		try {
			
			inputStream = new ByteArrayInputStream(objectBytes);
			objectInputStream = new ObjectInputStream(inputStream);
			return objectInputStream.readObject();
		}
		finally {
			// Close failures are swallowed so the exception from the try block propagates. This
			// includes the null stream left when the ObjectInputStream constructor throws.
			try {
				objectInputStream.close();
				inputStream.close();
			} catch (Exception ex) {}
		}
	}
	
	/**
	 * Converts an object into a byte array
	 * 
	 * @param o Object to store as byte array
	 * @return Byte array of the object
	 * @throws IOException
	 */
	public static byte[] serialize(Serializable o) throws IOException {
		// Both streams start as null so the finally block can refer to them.
		ByteArrayOutputStream outputStream = null;
		ObjectOutputStream objectOutputStream = null; 
		try {
			outputStream = new ByteArrayOutputStream();
			objectOutputStream = new ObjectOutputStream(outputStream);
			objectOutputStream.writeObject(o);
			return outputStream.toByteArray();
		}
		finally {
			// Close failures are swallowed so a successful result is still returned.
			try {
				objectOutputStream.close();
				outputStream.close();
			} catch (Exception ex) {}
		}
	}
}
