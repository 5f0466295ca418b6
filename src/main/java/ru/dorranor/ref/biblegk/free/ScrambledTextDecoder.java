package ru.dorranor.ref.biblegk.free;

import java.io.UnsupportedEncodingException;

public class ScrambledTextDecoder {
	
	// заполнитель: 1024 байта маски, подставляются при сборке
	byte[] maskBytes = new byte[1024];
	// заполнитель: таблица перестановки из 1024 индексов, подставляется при сборке
	int[] permutation = new int[1024];
	// заполнитель: 1024 байта ключа, подставляются при сборке
	byte[] keyBytes = new byte[1024];
	
	/**
	 * Расшифровывает файл.
	 * 
	 * @param data исходные байты файла
	 * @return итоговая строка
	 */
	public String decodeText(byte[] data) {
		int bufferSize = 1024;
		int all = data.length;
		// Decodes in place, overwriting data. Byte n uses keyBytes[(n+1) % 1024], so byte 0 takes
		// keyBytes[1] and byte 1023 takes keyBytes[0].
		for (int loop = 1; loop <= all; loop++) {
			int index = loop;
			while (index>=bufferSize) index=index-bufferSize;
			data[loop-1] ^= keyBytes[index];
		}
		int[] buffer = new int[bufferSize];
	    int block = 0;
	    while (block < all) {
	       int blockLength = Math.min(all - block, bufferSize);
	       int c = 0;
	       // A short last block keeps only the table entries below its length, in table order.
	       for (int i = 0; i <= bufferSize - 1; i++) 
	          if (this.permutation[i] < blockLength) {
	              buffer[c] = this.permutation[i]; c++; 
	          }
	       // Swaps run last to first, so they undo swaps made first to last.
	       for (int i = blockLength - 1; i >= 0; i--) {
	          byte b = data[i+block];
	          data[i+block] = data[buffer[i]+block];
	          data[buffer[i]+block] = b;
	       }
	       block += bufferSize;
	    }
		for (int loop = 1; loop <= all; loop++) {
			int index = loop;
			while (index>=bufferSize) index=index-bufferSize;
			data[loop-1] ^= maskBytes[index];
		}
	    // последние 24 байта каждого блока отбрасываются
	    byte[] temp = new byte[all - (((int)Math.floor((all-1.)/bufferSize)*24)+24)];
	    int j = 0;
	    for (int i = 0; i < all; i++)
	    {
	      int blockStart = i / bufferSize * bufferSize;
	      int blockLength = all - blockStart;
	      if (blockLength>bufferSize) blockLength = bufferSize;
	      // Example: 2048 bytes keep 1000 of each block, 2000 in all. Empty input gives "".
	      if (i < blockStart + blockLength - 24) {
	        temp[j] = data[i];
	        j++;
	      }
	    }
	    String result = "error while decoding";
	    try {
			result = new String(temp, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// ну тут уж как повезёт 
		}
	    return result;
	}
}
