package com.zalnenex.serialport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Stand-in for the native serial driver (a device, not rebuilt here). Every device path maps by its file name into
 * one folder, the system property serialport.dir (default: java.io.tmpdir + "/serialport"): what the device sends is
 * read from "name.in" (created empty when missing; an opened port reads only the bytes appended after its opening, as
 * they come, as from a tty) and what the app writes is appended to "name.out". Opening never fails for want of a
 * device.
 */
public class SerialPort {

	/** 复位设备（initDev打开的设备） */
	private static File resetDev;

	private final InputStream mFileInputStream;
	private final OutputStream mFileOutputStream;

	public SerialPort(File device, int baudrate, int flags, int fdNum) throws SecurityException, IOException {
		final RandomAccessFile in = new RandomAccessFile(file(device.getPath(), ".in"), "r");
		in.seek(in.length());
		mFileInputStream = new InputStream() {
			@Override
			public int read() throws IOException {
				byte[] b = new byte[1];
				return read(b, 0, 1) == 1 ? b[0] & 0xFF : -1;
			}

			/** 像tty一样：有数据时读出已到的数据，约100ms没有数据时返回0 */
			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				for (int i = 0; i < 20 && in.length() <= in.getFilePointer(); i++) {
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						return 0;
					}
				}
				return Math.max(0, in.read(b, off, len));
			}
		};
		mFileOutputStream = new FileOutputStream(file(device.getPath(), ".out"), true);
	}

	/** 设备在serialport.dir中的文件，没有时创建 */
	public static File file(String device, String suffix) throws IOException {
		File dir = new File(System.getProperty("serialport.dir", System.getProperty("java.io.tmpdir") + "/serialport"));
		dir.mkdirs();
		File f = new File(dir, new File(device).getName() + suffix);
		f.createNewFile();
		return f;
	}

	public InputStream getInputStream() {
		return mFileInputStream;
	}

	public OutputStream getOutputStream() {
		return mFileOutputStream;
	}

	/** The read threads stop on their own flag: a read returns 0 when nothing comes. */
	public static void close() {
	}

	/** 打开复位设备 */
	public static int initDev(String path) {
		resetDev = new File(path);
		return 0;
	}

	/** 复位线的电平写入复位设备（已关闭时不写） */
	public static void writeData(int level) {
		if (resetDev == null) {
			return;
		}
		try (FileOutputStream out = new FileOutputStream(file(resetDev.getPath(), ".out"), true)) {
			out.write(String.valueOf(level).getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void closeDev() {
		resetDev = null;
	}
}
