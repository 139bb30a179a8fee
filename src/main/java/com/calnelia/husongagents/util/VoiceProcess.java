/*
 * Records microphone audio to AMR files in a fixed folder on external storage. It plays voice
 * files through one shared MediaPlayer while animating the ImageView that was tapped, converts
 * files to and from Base64 text, and measures AMR duration. The constructor creates the player and
 * sets the static FILE_PATH, which the static base64StringToFile also reads, so an instance must
 * be built before that path is set. The play methods remember the last path, image and position. A
 * second tap on the same path stops playback, and a tap on another item restores the previous
 * item's icon and clears its entry in the static animState map.
 */
package com.calnelia.husongagents.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import com.calnelia.husongagents.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

public class VoiceProcess {

	private MediaRecorder recorder = null;				//录音	
	private AudioManager audioMgr = null;
	private MediaPlayer player = null;     //播放器
	private File file = null;     //录音文件
	private AnimationDrawable anim = null;
	private  ImageView imageView = null; 
	/**
	 * Path of the item now toggled on; an empty string means none, so the next play call for any
	 * path starts playback.
	 */
	private String lastvoicePath = "";
	private ImageView lastVoiceImg = null;
	/**
	 * -1 means no item has been played yet, so no animState entry is cleared on the next play
	 * call.
	 */
	private int lastVoicePos = -1;
	/**
	 * Static, so every instance shares it; it maps a list position to true while that position's
	 * animation runs and to false after it stops.
	 */
	public static Map<Integer, Boolean> animState = null;  //录音动画状态
	public static String FILE_PATH = "";
	
	private Context mContext;

	public VoiceProcess(Context context ) {
        this.mContext = context;
        player = new MediaPlayer();
        // Created only once, so a later instance keeps the positions recorded by earlier ones.
        if(animState == null){
        	animState = new HashMap<Integer, Boolean>();
        }
        //获取SD卡目录
        FILE_PATH = Environment.getExternalStorageDirectory()
				+ File.separator + "HuSongAgents" + File.separator+"w/voice/";
        System.out.println("FILE_PATH = "+FILE_PATH);
	}
	
	/**
	 * 开始录音
	 * @param voiceFileName 录音文件名称
	 */
	public void startRecordVoice(String voiceFileName) {
		try {
			// With storage not mounted the call does nothing: no recorder is made and the file
			// field keeps its old value.
			if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment
			            .getExternalStorageState())) {
		        File dir = new File( FILE_PATH);
		        if (!dir.exists())
		            dir.mkdirs();
				File file = new File( FILE_PATH + voiceFileName );
				System.out.println(" 录音文件路径 和文件名----  "+file);
				
				// Any recorder still running is stopped and released first, because only one
				// recorder can hold the microphone. The setup calls below follow MediaRecorder's
				// required order: source, format, encoder, output file, prepare, start.
				stopRecordVoice(); //先停止并释放上一次未停止的录音
				recorder = new MediaRecorder();					
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				recorder.setOutputFile(file.getAbsolutePath());
				recorder.prepare();
				recorder.start();
				
				isStopRecord = false;
				// The field is assigned only after start() succeeds, so getVoiceFile and
				// deleteVoiceFile refer to the last recording that actually began. The local
				// variable shadows it until here.
				this.file = file;
			}
		} catch (Exception e) {
			e.printStackTrace();
			isStopRecord = true;
			// Releasing the half-configured recorder frees the microphone, so the next start call
			// can try again.
			if(recorder != null){
				recorder.release();
				recorder = null;
			}
		}
	}
	
	/**
	 * False only between a successful start and the next stop or failure.
	 */
	private boolean isStopRecord ; //是否停止录音
	
	/**
	 * 停止录音
	 */
	public void stopRecordVoice(){
		// When no recording is active this does nothing, so it can be called twice in a row.
		if(recorder!=null){
			try{
				// MediaRecorder.stop() throws when no valid data has been recorded. The recorder
				// is then released in the catch below as well.
				recorder.stop();
				recorder.release();
				recorder = null;
				isStopRecord = true;
			}catch (Exception e) {
				e.printStackTrace();
				//录音太短时stop()抛出异常，同样释放录音器和麦克风
				recorder.release();
				recorder = null;
				isStopRecord = true;
			}
		}
	}
	
	/**
	 * 播放录音（播放刚刚录制的声音）
	 * @param filePath 录音文件路径
	 * @param img 播放动画
	 */
	public void playRecordVoice(String filePath , ImageView img , final int pos){
		// The playback flow is as follows: stop current playback, restore the previous item's
		// icon, then either toggle off (same path) or register callbacks and prepare the new file.
		this.imageView = img;
		if(player != null && player.isPlaying()){
			player.stop();
			player.reset();
		}
		// A live anim means the previous item is still shown as playing. Its icon goes back to
		// icon_speaking, or img gets that icon when no previous image is known.
		if(anim != null){
			anim.stop();
			anim = null;
			if(lastVoiceImg != null){
				lastVoiceImg.setBackgroundResource(R.drawable.icon_speaking);
			}else{
				img.setBackgroundResource(R.drawable.icon_speaking);
			}
			if(animState != null && lastVoicePos > -1){
				animState.put(lastVoicePos, false);
			}
		}
		// The new item is stored as the previous one before the toggle check, so the next call
		// resets it even when this call only toggles off.
		lastVoicePos = pos;
		lastVoiceImg = img;
		
		audioMgr = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		// The gain is the ring volume over its maximum; for example, step 5 of 7 gives 0.714.
		float volume = audioMgr.getStreamVolume(AudioManager.STREAM_RING) / (float) audioMgr.getStreamMaxVolume(AudioManager.STREAM_RING);
		
		// A tap on the playing path clears it and returns with playback already stopped. Tapping A
		// plays it, tapping A again stops it, and a third tap on A plays it again.
		if(lastvoicePath.equals(filePath)){
			lastvoicePath = "";
		}else{
			lastvoicePath = filePath;
			if(player != null){
				// The background resource must be an AnimationDrawable, or the cast on the next
				// line fails.
				this.imageView.setBackgroundResource(R.drawable.speak_animation);
				this.anim = (AnimationDrawable) this.imageView.getBackground();
				/**
				 * 播放失败回调
				 */
				player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						if(player != null){
							player.reset();
						}
						if(anim != null){
							anim.stop();
							anim =null;
							imageView.setBackgroundResource(R.drawable.icon_speaking);
							if(animState != null){
								animState.put(pos, false);
							}
						}
						// Returning false makes MediaPlayer also call the completion listener.
						return false;
					}
				});
				/**
				 * 准备播放回调
				 */
				player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						if(player != null){
							player.start(); //准备播放
							if(anim != null){
								System.out.println(" 播放的文件是@@@@@@@@@@@@@@@@@@@@@@@@@@ "+String.valueOf(anim));
								System.out.println(" pos  "+pos);
								anim.start();
								animState.put(pos, true);
							}
						}
					}
				});
				/**
				 * 录音播放完毕回调
				 */
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						if(player != null){
							player.reset();
						}
						if(anim != null){
							anim.stop();
							anim = null;
							imageView.setBackgroundResource(R.drawable.icon_speaking);
							if(animState != null){
								animState.put(pos, false);
							}
						}
						// Clearing lastvoicePath means the next tap on the same item plays it
						// again instead of toggling it off.
						audioMgr = null;
						imageView = null;
						lastvoicePath = "";
					}
				});
				try {
					player.setDataSource(filePath);//设置录音文件路径
					// The ring-stream volume step is scaled by its maximum to a 0.0-1.0 gain, so a
					// muted ringer still plays silently.
					player.setVolume(volume, volume);
					player.prepare();
				} catch (Exception e) {
					if(player != null){
						player.reset();
					}
					if(anim != null){
						anim.stop();
						anim =null;
						imageView.setBackgroundResource(R.drawable.icon_speaking);
						if(animState != null){
							animState.put(pos, false);
						}
					}
					e.printStackTrace();
				}
			}
		}
	}
	

	/**
	 * 播放本地录音
	 * @param filePath 录音文件路径
	 * @param img 播放动画
	 */
	public void playVoice(String filePath , ImageView img , final int pos){
		// This follows the same flow as playRecordVoice but uses the speaking_animation drawable
		// and the btn_play icon.
		this.imageView = img;
		if(player != null && player.isPlaying()){
			player.stop();
			player.reset();
		}
		if(anim != null){
			anim.stop();
			anim = null;
			if(lastVoiceImg != null){
				lastVoiceImg.setBackgroundResource(R.drawable.btn_play);
			}else{
				img.setBackgroundResource(R.drawable.btn_play);
			}
			if(animState != null && lastVoicePos > -1){
				animState.put(lastVoicePos, false);
			}
		}
		lastVoicePos = pos;
		lastVoiceImg = img;
		
		audioMgr = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		float volume = audioMgr.getStreamVolume(AudioManager.STREAM_RING) / (float) audioMgr.getStreamMaxVolume(AudioManager.STREAM_RING);
		
		// The same toggle applies: a repeat call with the path that is playing stops it and clears
		// the stored path.
		if(lastvoicePath.equals(filePath)){
			lastvoicePath = "";
		}else{
			lastvoicePath = filePath;
			if(player != null){
				this.imageView.setBackgroundResource(R.drawable.speaking_animation);
				this.anim = (AnimationDrawable) this.imageView.getBackground();
				/**
				 * 播放失败回调
				 */
				player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						if(player != null){
							player.reset();
						}
						if(anim != null){
							anim.stop();
							anim =null;
							imageView.setBackgroundResource(R.drawable.btn_play);
							if(animState != null){
								animState.put(pos, false);
							}
						}
						return false;
					}
				});
				/**
				 * 准备播放回调
				 */
				player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						if(player != null){
							player.start(); //准备播放
							if(anim != null){
								System.out.println(" 播放的文件是@@@@@@@@@@@@@@@@@@@@@@@@@@ "+String.valueOf(anim));
								System.out.println(" pos  "+pos);
								anim.start();
								animState.put(pos, true);
							}
						}
					}
				});
				/**
				 * 录音播放完毕回调
				 */
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						if(player != null){
							player.reset();
						}
						if(anim != null){
							anim.stop();
							anim = null;
							imageView.setBackgroundResource(R.drawable.btn_play);
							if(animState != null){
								animState.put(pos, false);
							}
						}
						audioMgr = null;
						imageView = null;
						lastvoicePath = "";
					}
				});
				try {
					player.setDataSource(filePath);//设置录音文件路径
					player.setVolume(volume, volume);
					player.prepare();
				} catch (Exception e) {
					if(player != null){
						player.reset();
					}
					if(anim != null){
						anim.stop();
						anim =null;
						imageView.setBackgroundResource(R.drawable.btn_play);
						if(animState != null){
							animState.put(pos, false);
						}
					}
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 资源释放
	 */
	public void releaseRecordVoice() {
		// After release the player is null, so both play methods skip setup and start() returns
		// false. releasePulbicModuleVoice below does the same steps.
		if (player != null && player.isPlaying())
			player.stop();

		if( player !=null ){
			player.release();
			player = null;
		}
		
		if(anim!=null){
			anim.stop();
			anim = null ;
		}
	}
	
	/**
	 * 停止播放语音
	 */
	public void stopPublicModuleVoice(){
		// The animation is stopped but kept, so the next play call still restores the previous
		// item's icon and animState entry.
		if(player != null && player.isPlaying())
		{
			player.reset();
		}
 
		if(anim !=null){
			anim.stop();
		}
		// With the stored path cleared, a later tap on the same path plays it instead of being
		// treated as a toggle-off.
		lastvoicePath = "";
	}
	
	public void releasePulbicModuleVoice(){
		if (player != null && player.isPlaying())
			player.stop();

		if( player !=null ){
			player.release();
			player = null;
		}
		
		if(anim!=null){
			anim.stop();
			anim = null ;
		}
	}
	
	
	/**
	 * 获取录音文件
	 * @return
	 */
	public File getVoiceFile(){
		return file;
	}
	
	public String getLastvoicePath() {
		return lastvoicePath;
	}
	
	public boolean start(String filepath)
	{
		try
		{
			// If the player has been released, setDataSource throws a NullPointerException, which
			// is caught, and false is returned. No animation or animState change happens here.
			if (player != null)
				player.reset();
			// reset() stops any playback and returns the player to the idle state, so the new data
			// source can be set. Returns true once playback has started.
			player.setDataSource(filepath);
			player.prepare();
			player.start();
		}
		catch (Exception e)
		{
			Log.e("播放", "prepare() failed");
			return false;
		}
		return true;
	}
	
	
	public void deleteVoiceFile(){
		// The reference is cleared even when delete() fails or the file is already gone.
		if(file != null && file.exists()){
			file.delete();
		}
		file = null;
	}
	
	
	public void deletePulbicModuleVoice(String path){
		// Null or empty paths are ignored, and a missing file is left alone.
		if(path != null && !"".equals(path)){
			File f = new File(path);
			if( f!= null && f.exists() )
			 f.delete();
		}		
	}
	
	 //Intialize current item's voice animation resource
	public void setVoiceAnimation(AnimationDrawable anim){
		// The next play call stops this animation and resets the previous item's icon.
		this.anim = anim;
	}
	/**
	 * 将指定文件转换成Base64编码流
	 * @param file
	 * @return
	 */
	public static String fileToBase64String(File file) {
		// The whole file is read into memory in 1892-byte chunks before encoding. For example, a
		// 4000-byte file is read as 1892, 1892 and 216 bytes.
		FileInputStream fis = null;
		String string = null;
		try {
			fis = new FileInputStream(file);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buff = new byte[1892];
			int count = 0;
			// read returns -1 only at end of file, so the loop ends there. An empty file gives an
			// empty encoded string.
			while ((count = fis.read(buff)) > -1) {
				baos.write(buff, 0, count);
			}
			// Base64.DEFAULT adds line breaks every 76 characters. The result is null if the file
			// cannot be read.
			string = new String(Base64.encode(baos.toByteArray() , Base64.DEFAULT));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			try {
				if(fis !=null){
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return string;
	}
	
	/**
	 * 停止播放语音
	 */
	public void stopPlay(){
		if(player != null && player.isPlaying()){
				player.stop();
				player.reset();
				if(anim != null){
					anim.stop();
				}
		}
	}
	
	/**
	 * 将Base64流转换成指定名称的Amr文件
	 * @param base64
	 * @param fileName
	 * @return
	 */
	public static File base64StringToFile(String base64 , String fileName){
		// Returns null for null or empty input or unmounted storage. Otherwise the returned File
		// points at FILE_PATH plus fileName, even when an IOException was printed while writing.
		File file = null;
		if(base64 != null && !base64.equals("")){ 
			if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment
                    .getExternalStorageState())) {
            File dir = new File( FILE_PATH );
            if (!dir.exists())
                dir.mkdirs();
            file = new File(FILE_PATH+fileName);
				BufferedOutputStream bos = null;
				ByteArrayInputStream bais = null;
				try {
					// The output file is opened, and any existing file of that name is truncated,
					// before the text is decoded.
					bos = new BufferedOutputStream(new FileOutputStream(file)); 
					byte[] fileArray = Base64.decode(base64 , Base64.DEFAULT);
					bais = new ByteArrayInputStream(fileArray);
					byte[] buff = new byte[1892];
					int count = 0;
					while ((count = bais.read(buff)) > -1) {
						bos.write(buff, 0, count);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}finally{
					try{
						if(bais !=null){
							bais.close();
						}
						if(bos !=null){
							// flush() pushes the buffered bytes to the file before close.
							bos.flush();
							bos.close();
						}
					}catch(IOException e){
						e.printStackTrace();
					}
				}
            }
			}
		return file;
	}
	/**
	 * The duration in milliseconds comes from MediaPlayer. Exceptions from setDataSource or
	 * prepare reach the caller, because only finally is present.
	 */
	public static int getAmrDuration(String filepath) throws IOException {
        long duration = -1;
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(filepath);
            // The player is released in finally, also when setDataSource or prepare throws.
            player.prepare();
            duration = player.getDuration();
        } finally {
            if(player !=null){
            	 player.release();
            }
        }
    	return (int) duration;
	}
	//按AMR帧头逐帧计算时长，每帧20毫秒
	public static int getAmrDuration(File file) throws  IOException {
        long duration = 0;
        // Indexed by the 4-bit frame type from each frame's header byte. Each entry is that
        // frame's payload size in bytes, not counting the header byte.
        int[] packedSize = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0 };
        RandomAccessFile randomAccessFile = null;
        try {
            // The file is only read, so it is opened in "r" mode; a missing file throws
            // FileNotFoundException here.
            randomAccessFile = new RandomAccessFile(file, "r");
            long length = file.length();//文件的长度
            // Starts after the 6-byte AMR file header, at the first frame's header byte.
            int pos = 6;//设置初始位置
            int frameCount = 0;//初始帧数
            int packedPos = -1;
            /////////////////////////////////////////////////////
            byte[] datas = new byte[1];//初始数据值
            // The loop stops at the end of the file, so a complete file is counted by its frames
            // alone.
            while (pos < length) {
                randomAccessFile.seek(pos);
                if (randomAccessFile.read(datas, 0, 1) != 1) {
                    // This fallback is only reached when a read comes up short (the file shrank
                    // while being read). In that case duration is set from the byte count and the
                    // frame total is added on top. For a 6506-byte file, (6506 - 6) / 650 gives 10.
                    duration = length > 0 ? ((length - 6) / 650) : 0;
                    break;
                }
                // The frame type is bits 3 to 6 of the header byte, and the mask keeps it in 0 to
                // 15 even for a negative byte. For example, a header byte of 0x3C gives index 7,
                // so the frame is 31 + 1 = 32 bytes. Types whose size is 0 advance by just the
                // header byte.
                packedPos = (datas[0] >> 3) & 0x0F;
                pos += packedSize[packedPos] + 1;
                frameCount++;
            }
            /////////////////////////////////////////////////////
            duration += frameCount * 20;//帧数*20
        } finally {
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
        }
        return (int) duration;
    }
	
}
