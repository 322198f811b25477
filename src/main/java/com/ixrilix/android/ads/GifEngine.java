/*
 * Turns a complete GIF byte array into a list of Bitmaps and then cycles through them for display.
 * decode drives a GifDecoder in a loop: while at least 16 bytes remain, readFrame parses blocks up
 * to and including the next image, and requestFrame raises the target image count for the next
 * call. The decoder keeps its read position, color tables, transparency index and one
 * logical-screen pixel array across calls. Each image is drawn on top of that array, so every
 * Bitmap is a full-screen snapshot built from all the images before it. getCurrentFrame and
 * nextFrame then read the stored frames in a loop.
 */
package com.ixrilix.android.ads;

import android.graphics.Bitmap;

import java.util.Arrays;
import java.util.Vector;

/**
 * Gif的解析引擎
 */
public class GifEngine {
	
	private Vector frames = new Vector(1);//帧
	private int frameIndex = 0;//当前的帧的索引

	/**
	 * Returns an engine with no frames, rather than null, when nothing decodes; null comes only
	 * from an exception outside the loop. A frame that throws stops the loop, but the frames
	 * decoded so far are kept. Null frames, such as the one returned at the trailer, are skipped.
	 */
	public static GifEngine decode(byte[] data) {
		GifEngine engine = null;

		try {
			engine = new GifEngine();
			GifDecoder decoder = new GifDecoder(data);

			Bitmap bmp = null;
			while (decoder.hasMore()) {
				try {
					bmp = decoder.readFrame();
					if (null != bmp) {
						engine.frames.addElement(bmp);
					}
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}

				// Advances the request count after every read, so each readFrame call asks for one
				// more image than the last.
				decoder.requestFrame();
			}
			decoder.release();
		} catch (Exception e) {
			e.printStackTrace();
			engine = null;
		}
		return engine;
	}

	public final Bitmap getCurrentFrame() {
		// frameIndex always stays inside the vector because nextFrame wraps it and frames are only
		// added before decode returns.
		return frames.size() == 0 ? null : (Bitmap) frames
				.elementAt(frameIndex);
	}

	/**
	 * 将Gif材料Bitmap图指针指到下一个Bitmap图
	 */
	public final void nextFrame() {
		// Wraps to the start. With 3 frames the index goes 0, 1, 2, 0, and with none it stays 0.
		if ((frameIndex + 1) < frames.size()) {
			frameIndex = frameIndex + 1;
		} else {
			frameIndex = 0;
		}
	}

	static class GifDecoder {
		/** 隔行扫描时每一遍的行间距 */
		private static final int[] INTERLACE_STEPS = {8, 8, 4, 2};
		/** 隔行扫描时每一遍的起始行 */
		private static final int[] INTERLACE_STARTS = {0, 4, 2, 1};

		/**
		 * Bit-reader state for the LZW data of the current image, reset before each image.
		 */
		private boolean blockEnded;
		private int blockOffset;
		private long bitBuffer;
		private int runColor;
		private int runLength;
		private int runStart;
		/**
		 * Starts at -1 until the header is read, then counts the images parsed so far.
		 */
		private int frameIndex = -1;
		/**
		 * Holds the bytes from the last readBytes or readBlock. A data block carries at most 255
		 * bytes, which fits in 280.
		 */
		private int[] buffer = new int[280];
		private int transparentIndex = -1;
		private int globalColorTableSize = 0;
		private boolean hasGlobalColorTable = false;
		private int[] globalColorTable = null;
		private int frameWidth = 0;
		private int frameHeight = 0;
		/** 逻辑屏幕的宽高和当前帧在其中的位置，每一帧都画到screen上 */
		private int screenWidth = 0;
		private int screenHeight = 0;
		private int frameLeft = 0;
		private int frameTop = 0;
		/**
		 * Every image writes into this same array, and each Bitmap is created from its current
		 * contents.
		 */
		private int[] screen = null;
		private int localColorTableSize = 0;
		private boolean hasLocalColorTable = false;
		private boolean interlaced = false;
		private int[] localColorTable = null;
		private int blockSize = 0;
		private int bitCount = 0;
		private int requestedFrame = 0;
		private byte[] data;
		private int dataLength;
		private int position;

		public GifDecoder(byte[] target) {
			this.data = target;
			this.dataLength = this.data.length;
			this.position = 0;
		}

		/**
		 * 读取size个字节到buffer中，每个字节转换为0~255的无符号值
		 * @param size
		 * @return
		 */
		private boolean readBytes(int size) {
			int result = 1;
			// Reads only while position + size stays below the data length. Otherwise it returns
			// false without moving the position. Signed bytes become 0..255, so -1 is stored as
			// 255.
			if ((this.position + size) < this.dataLength) {
				for (int index = 0; index < size; ++index) {
					int val = this.data[(this.position + index)];
					if (val < 0) {
						val += 256;
					}
					buffer[index] = val;
				}
				this.position += size;
				result = 1;
			} else {
				result = 0;
			}
			return (result == 1);
		}

		/**
		 * 有些二进制的值能代表一些特定的东西
		 * @param value
		 * @param flag
		 * @return
		 */
		private static final boolean hasFlag(int value, int flag) {
			// True only when every bit of flag is set; for example, 0x91 with 128 is true and with
			// 64 is false.
			int masked = value & flag;
			return (masked == flag);
		}

		/**
		 * Each entry takes three bytes packed as opaque ARGB, so 255, 0, 0 gives 0xFFFF0000. On
		 * short data it returns false and leaves the existing table in place.
		 */
		private boolean readColorTable(int tableSize, boolean isGlobal) {
			int[] table = new int[tableSize];
			int index = 0;
			while (index < tableSize) {
				if (!this.readBytes(3))
					return false;
				int red = buffer[0] << 16;
				int green = buffer[1] << 8;
				int blue = buffer[2];
				int color = red | green | blue | 0xFF000000;
				table[index] = color;
				++index;
			}
			if (isGlobal) {
				globalColorTable = table;
			} else {
				localColorTable = table;
			}
			return true;
		}

		/**
		 * Reads a length byte and then that many bytes into buffer[0..]. It returns the length, 0
		 * for the terminating block, or -1 when the data runs short.
		 */
		private int readBlock() {
			int block_size = 0;
			if (!this.readBytes(1)) {
				block_size = -1;
				return block_size;
			}
			block_size = buffer[0];
			if (block_size != 0) {
				if (!this.readBytes(block_size)) {
					block_size = -1;
				}
			}
			return block_size;
		}

		/**
		 * 剩余的字节数量需要不少于16个字节
		 * @return
		 */
		public final boolean hasMore() {
			int remaining = this.dataLength - this.position;
			if (remaining >= 16) {
				return true;
			}
			return false;
		}

		/**
		 * readFrame returns only when its image counter reaches this value, so each increment asks
		 * for exactly one more image.
		 */
		public final void requestFrame() {
			++requestedFrame;
		}

		/**
		 * 找到一块Bitmap类型的数据输送出去
		 * @return
		 */
		public final Bitmap readFrame() {
			// Blocks other than the trailer, extensions and image descriptors are skipped one byte
			// at a time. Returns null when the request is already met, at the trailer, on a failed
			// header or descriptor, or when the data runs out.
			int requested = this.requestedFrame;
			if (requested > frameIndex) {
				if (frameIndex < 0) {
					// 文件头 "GIF87a" 或 "GIF89a"
					if (!(readBytes(6) && buffer[0] == 71 && buffer[1] == 73 && buffer[2] == 70 && buffer[3] == 56
							&& (buffer[4] == 55 || buffer[4] == 57) && buffer[5] == 97)) {
						return null;
					}
					boolean screenOk;
					if (!readBytes(7)) {
						screenOk = false;
					} else {
						// Sizes are little-endian 16-bit values, so bytes 0x40, 0x01 give 320.
						screenWidth = buffer[0] | buffer[1] << 8;
						screenHeight = buffer[2] | buffer[3] << 8;
						// 透明像素不画，所以屏幕先铺上透明色，与以前第一帧的透明像素一样
						screen = new int[screenWidth * screenHeight];
						Arrays.fill(screen, 16777215);
						int packed = buffer[4];
						// The table size is 2 to the power (low three bits + 1); for example, 7
						// gives 256 entries.
						globalColorTableSize = 2 << (packed & 7);
						hasGlobalColorTable = hasFlag(packed, 128);
						this.globalColorTable = null;
						// Fails only when the global-table flag is set and the table cannot be
						// read.
						screenOk = !(hasGlobalColorTable && !readColorTable(globalColorTableSize, true));
					}
					if (!screenOk) {
						return null;
					}
				}
				while (readBytes(1)) {
					int blockType = buffer[0];
					// 文件结束符
					if (blockType == 59) {
						return null;
					}
					// 扩展块
					if (blockType == 33) {
						boolean extensionOk;
						extension: {
							if (!readBytes(1)) {
								extensionOk = false;
							} else {
								switch (buffer[0]) {
									// 图形控制扩展
									case 249:
										// After readBlock, buffer[0] holds the packed flags and
										// buffer[3] the transparent color index. The index stays
										// in effect for later images until another graphic control
										// block changes it. If this block cannot be read, its
										// sub-blocks are not skipped.
										if (readBlock() < 0) {
											extensionOk = true;
											break extension;
										}
										if ((buffer[0] & 1) != 0) {
											transparentIndex = buffer[3];
											break;
										}
										transparentIndex = -1;
										break;
									default:
										break;
								}
								// Skips the rest of the extension's sub-blocks, up to the
								// zero-length terminator or the end of the data.
								while (readBlock() > 0) {
								}
								extensionOk = true;
							}
						}
						if (!extensionOk) {
							return null;
						}
					// 图像描述符
					} else if (blockType == 44) {
						boolean descriptorOk;
						if (!readBytes(9)) {
							descriptorOk = false;
						} else {
							// Reads left, top, width and height as little-endian 16-bit values. In
							// the packed byte, bit 128 marks a local table, bit 64 interlacing,
							// and the low three bits give the table size.
							this.frameLeft = buffer[0] | buffer[1] << 8;
							this.frameTop = buffer[2] | buffer[3] << 8;
							this.frameWidth = buffer[4] | buffer[5] << 8;
							this.frameHeight = buffer[6] | buffer[7] << 8;
							int packed = buffer[8];
							hasLocalColorTable = hasFlag(packed, 128);
							this.localColorTableSize = 2 << (packed & 7);
							interlaced = hasFlag(packed, 64);
							localColorTable = null;
							descriptorOk = !(hasLocalColorTable && !readColorTable(this.localColorTableSize, false));
						}
						if (!descriptorOk) {
							return null;
						}
						int width = this.frameWidth;
						int height = this.frameHeight;
						// 4096 entries cover every 12-bit LZW code. The stack holds the pixels of
						// one decoded string, which are popped in reverse order.
						int[] prefix = new int[4096];
						int[] suffix = new int[4096];
						int[] pixelStack = new int[8192];
						Bitmap bitmap;
						if (readBytes(1)) {
							int minCodeSize = buffer[0];
							int[] colorTable = this.globalColorTable;
							if (hasLocalColorTable) {
								colorTable = localColorTable;
							}
							// A minimum code size above 11 would push the clear code past the
							// 4096-entry tables. The width-times-height check rejects sizes that
							// overflow an int.
							if (colorTable == null || minCodeSize > 11
									|| (long) this.frameWidth * this.frameHeight > Integer.MAX_VALUE) {
								return null;
							}
							// 帧只覆盖屏幕上的一块，画在前一帧之上
							int[] pixels = screen;
							// Transparent entries are replaced with the marker value 16777215 so
							// that runs of that value can be skipped and the earlier image shows
							// through.
							if (transparentIndex >= 0 && transparentIndex < colorTable.length) {
								// 复制一份，全局颜色表留给后面的帧
								colorTable = colorTable.clone();
								colorTable[transparentIndex] = 16777215;
							}
							// For example, a minimum code size of 8 gives clear code 256, end code
							// 257, first free code 258 and 9-bit codes. The loop below makes each
							// root code decode to itself.
							int clearCode = 1 << minCodeSize;
							int endCode = clearCode + 1;
							int codeSize = minCodeSize + 1;
							int nextCode = clearCode + 2;
							int oldCode = -1;
							for (int code = 0; code < clearCode; code++) {
								suffix[code] = code;
							}
							// The bit reader is reset so that no leftover bits or block bytes from
							// the previous image are read.
							bitCount = 0;
							blockSize = 0;
							bitBuffer = 0L;
							blockEnded = false;
							blockOffset = -1;
							int row = 0;
							int pass = 0;
							int lineCount = 0;
							int firstChar = -1;
							int stackTop = 0;
							// LZW解码
							decode: {
								// lineCount counts the rows written, while row is the target row,
								// which differs from lineCount when the image is interlaced.
								for (; lineCount < height; lineCount++) {
									int column = 0;
									pixelLoop: while (column < width) {
										if (stackTop == 0) {
											while (true) {
												int code;
												readCode: {
													// Codes are read least-significant bit first: each
													// block byte is added above the bits already
													// buffered, and the low codeSize bits form the next
													// code.
													if (bitCount < codeSize) {
														if (!blockEnded) {
															if (blockSize == 0) {
																blockSize = readBlock();
																blockOffset = 0;
																if (blockSize <= 0) {
																	blockEnded = true;
																	// When the blocks run out, whatever bits remain form
																	// one last code. After that, every further read
																	// yields -1, which ends the image with the pixels
																	// written so far.
																	code = (int) bitBuffer & (1 << codeSize) - 1;
																	bitBuffer >>= codeSize;
																	bitCount -= codeSize;
																	break readCode;
																}
															}
															bitBuffer += (long) (buffer[blockOffset] << bitCount);
															blockOffset++;
															bitCount += 8;
															blockSize--;
															continue;
														}
														code = -1;
													} else {
														code = (int) bitBuffer & (1 << codeSize) - 1;
														bitBuffer >>= codeSize;
														bitCount -= codeSize;
													}
												}
												if (code < 0) {
													bitmap = Bitmap.createBitmap(pixels, screenWidth, screenHeight, Bitmap.Config.RGB_565);
													break decode;
												}
												// A code above nextCode, or the end code, ends the
												// image; every break out of decode still makes a
												// Bitmap from the screen.
												if (code <= nextCode && code != endCode) {
													if (code == clearCode) {
														nextCode = clearCode + 2;
														codeSize = minCodeSize + 1;
														oldCode = -1;
														continue pixelLoop;
													}
													// The first code after a clear is a root, so it is
													// emitted directly and becomes the previous code.
													if (oldCode == -1) {
														pixelStack[stackTop] = suffix[code];
														stackTop++;
														oldCode = code;
														firstChar = code;
														continue pixelLoop;
													}
													int inCode;
													// A code equal to nextCode is not yet in the table.
													// It decodes as the previous string followed by that
													// string's own first pixel.
													if (code == nextCode) {
														pixelStack[stackTop] = firstChar;
														inCode = oldCode;
														stackTop++;
													} else {
														inCode = code;
													}
													// Follows the prefix chain and pushes suffixes until
													// a root is reached, so the string comes off the
													// stack in order.
													while (inCode > clearCode) {
														pixelStack[stackTop] = suffix[inCode];
														inCode = prefix[inCode];
														stackTop++;
													}
													firstChar = suffix[inCode];
													if (nextCode >= 4096) {
														bitmap = Bitmap.createBitmap(pixels, screenWidth, screenHeight,
																Bitmap.Config.RGB_565);
														break decode;
													}
													pixelStack[stackTop] = firstChar;
													prefix[nextCode] = oldCode;
													suffix[nextCode] = firstChar;
													nextCode++;
													// The code width grows when nextCode reaches the
													// current limit, so at 9 bits nextCode 512 moves it
													// to 10. It stops at 12 bits.
													codeSize = nextCode >= 1 << codeSize && nextCode < 4096 ? codeSize + 1 : codeSize;
													oldCode = code;
													stackTop++;
													break;
												}
												bitmap = Bitmap.createBitmap(pixels, screenWidth, screenHeight, Bitmap.Config.RGB_565);
												break decode;
											}
										}
										// Each popped color index is checked against the table,
										// and an index outside it ends the image.
										stackTop--;
										int colorIndex = pixelStack[stackTop];
										if (colorIndex < 0 || colorIndex >= colorTable.length) {
											bitmap = Bitmap.createBitmap(pixels, screenWidth, screenHeight, Bitmap.Config.RGB_565);
											break decode;
										}
										// 同色的连续像素一起写入
										if (column == 0) {
											// Pixels are written one run of equal colors at a
											// time. runLength counts the pixels after the first,
											// so columns 0 to 2 in one color give runLength 2, and
											// x from 0 to 2 is written when column 3 changes
											// color. Runs with the transparent marker are not
											// written.
											runLength = 0;
											runColor = colorTable[colorIndex];
											this.runStart = 0;
										} else if (runColor != colorTable[colorIndex]) {
											for (int x = this.runStart; x <= this.runStart + runLength; x++) {
												if (runColor != 16777215) {
													pixels[screenWidth * (frameTop + row) + frameLeft + x] = runColor;
												}
											}
											runLength = 0;
											runColor = colorTable[colorIndex];
											this.runStart = column;
											// A new run that starts on the last column is never
											// flushed later, so its single pixel is written here.
											if (column == width - 1) {
												if (colorTable[colorIndex] != 16777215) {
													pixels[screenWidth * (frameTop + row) + frameLeft + column] = colorTable[colorIndex];
												}
											}
										} else {
											runLength++;
											// The row ends inside a run, so the whole run is
											// written now.
											if (column == width - 1) {
												for (int x = this.runStart; x <= this.runStart + runLength; x++) {
													if (runColor != 16777215) {
														pixels[screenWidth * (frameTop + row) + frameLeft + x] = runColor;
													}
												}
											}
										}
										column++;
									}
									if (interlaced) {
										// Each pass moves row by that pass's step. When row passes
										// the bottom, the next pass begins at its start row, and
										// the loop repeats if that start row is also too low. For
										// a height of 10 the order is 0, 8, 4, 2, 6, 1, 3, 5, 7,
										// 9.
										for (row = INTERLACE_STEPS[pass] + row; row >= height; row = INTERLACE_STARTS[pass]) {
											pass++;
											if (pass > 3) {
												bitmap = Bitmap.createBitmap(pixels, screenWidth, screenHeight, Bitmap.Config.RGB_565);
												break decode;
											}
										}
									} else {
										row++;
									}
								}
								bitmap = Bitmap.createBitmap(pixels, screenWidth, screenHeight, Bitmap.Config.RGB_565);
							}
						} else {
							// If the data ends before the minimum code size, the image still
							// counts toward frameIndex but yields no bitmap.
							bitmap = null;
						}
						frameIndex++;
						if (frameIndex >= requested) {
							return bitmap;
						}
					}
				}
				// Reached when too few bytes remain to read another block type.
				return null;
			}
			return null;
		}

		public final void release() {
			// Drops the large arrays. Any later read would fail because data and buffer are null.
			this.data = null;
			this.buffer = null;
			this.globalColorTable = null;
			this.localColorTable = null;
		}
	}
}
