/*
 * Wraps raw 16-bit mono 16 kHz PCM in a WAV container. pcmToWav writes a 44-byte RIFF header sized
 * from the input file, then copies the PCM bytes through a buffer of the recorder's minimum size.
 * createAudioFile prepares an empty file in an AudioRecord folder on external storage.
 */
package com.lormedex.calridex.common;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class WavRecorder {

	private int bufferSize; //缓存的大小
	private int sampleRate = 16000;
	private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	private int channelConfig = AudioFormat.CHANNEL_IN_MONO;

	public WavRecorder() {
		bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig,
				audioFormat);
	}

	// 把PCM格式的音频字节流加上WAV文件格式的文件头,完成WAV文件的构建
	public void pcmToWav(String inputFileName, String outputFileName) {
		long totalAudioLen;
		long totalDataLen;
		int channels = 1;
		// Bytes per second: 16 bits × 16000 Hz × 1 channel / 8 = 32000.
		long byteRate = 16 * sampleRate * channels / 8;// 码率、比特率、比特
		byte[] data = new byte[bufferSize];
		try (FileInputStream in = new FileInputStream(inputFileName);// 要转换的PCM文件
			 FileOutputStream out = new FileOutputStream(outputFileName)) {//生成的WAV文件
			totalAudioLen = in.getChannel().size();
			// The RIFF size counts everything after its own 8 bytes, which is 36 header bytes plus
			// the audio. So 320000 PCM bytes, 10 seconds at 32000 bytes per second, give 320036.
			totalDataLen = totalAudioLen + 36;//长度要增加文件头的内容长度
			// 写文件头
			writeWavHeader(out, totalAudioLen, totalDataLen, sampleRate,
					channels, byteRate);
			// 写数据
			int len;
			while ((len = in.read(data)) != -1) {
				out.write(data, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 为PCM文件添加WAV文件头信息
	 */
	private void writeWavHeader(FileOutputStream out, long totalAudioLen,
			long totalDataLen, long longSampleRate, int channels, long byteRate)
			throws IOException {
		// Multi-byte fields are written little-endian by shifting and truncating to single bytes.
		// The fmt chunk is 16 bytes long with format 1 (PCM), block align channels*2 and 16 bits
		// per sample.
		out.write(new byte[]{'R', 'I', 'F', 'F', (byte) totalDataLen, (byte) (totalDataLen >> 8), (byte) (totalDataLen >> 16), (byte) (totalDataLen >> 24),
				'W', 'A', 'V', 'E', 'f', 'm', 't', ' ', 16, 0, 0, 0, 1, 0, (byte) channels, 0,
				(byte) longSampleRate, (byte) (longSampleRate >> 8), (byte) (longSampleRate >> 16), (byte) (longSampleRate >> 24),
				(byte) byteRate, (byte) (byteRate >> 8), (byte) (byteRate >> 16), (byte) (byteRate >> 24), (byte) (channels * 16 / 8), 0, 16, 0,
				'd', 'a', 't', 'a', (byte) totalAudioLen, (byte) (totalAudioLen >> 8), (byte) (totalAudioLen >> 16), (byte) (totalAudioLen >> 24)}, 0, 44);
	}

	/**
	 * 创建一个用来保存音频信息的文件
	 * 如果文件已经存在则返回空
	 * 否则创建一个新的文件，什么都不需要写
	 */
	public static File createAudioFile(String fileName) {
		String path = Environment.getExternalStorageDirectory().getPath()
				+ "/AudioRecord/";
		File dir = new File(path);
		if (!dir.exists()) {// 判断文件目录是否存在
			dir.mkdirs();
		}
		String filePath = path + fileName;
		File file = new File(filePath);

		// 对已存在或create失败的情况进行判断
		if (!file.exists()) {
			try {
				file.createNewFile();
				return file;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
		// Null here means the file already existed; a failed createNewFile also returns null
		// above.
		return null;
	}
}
