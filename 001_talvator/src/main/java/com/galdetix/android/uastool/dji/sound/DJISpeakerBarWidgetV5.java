/*
 * Adds a bar to the video overlay with buttons that switch the drone speaker between voice and
 * text-to-speech modes. It also offers static helpers that send volume, playback, sound-loading
 * and play-mode requests to the DJI service connection. The capability flags, the play-mode labels
 * and the loaded text are static, so every bar instance shares them. Attaching the view reads the
 * plugin resources, wires each button to a mode change that sets the speaker work mode before
 * showing that mode's layout, and shows or hides each button from the flags. The static helpers
 * return null on success, or a localized error when DJIMonitor has no connection.
 */
package com.galdetix.android.uastool.dji.sound;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import talvator.UASTool.UIConstants;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.dji.ATAKGoServiceConnection;
import com.galdetix.android.uastool.dji.DJIMonitor;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoUIButton;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoWidget;
import com.galdetix.android.uastool.plugin.R;

public class DJISpeakerBarWidgetV5 extends VideoWidget implements SharedPreferences.OnSharedPreferenceChangeListener
{

    public static final String TAG = "DJISpeakerBarWidgetV5";
    /** Data directory (under the host's data root) holding the sounds the speaker plays. */
    public static final String DIRECTORY = "tools/uastool/sounds";

    /**
     * Plugin context from the drop-down receiver, set on attach; it stays null while the view is
     * unattached or in edit mode.
     */
    private Context context;

    private VideoUIButton voiceButton;
    private Button ttsButton;
    /**
     * Static, so a bar the side bar opens again (after a resize) shows the speaker's buttons that
     * were handed on to the last one.
     */
    private static boolean voiceEnabled = false;
    private static boolean ttsEnabled = false;

    /**
     * Held only here: sendFileOrText does not update it, so callers must store what they sent
     * through setLoadedFileOrText.
     */
    private static String loadedFileOrText;

    /**
     * Display labels for the play modes, loaded on attach. Index 0 means play once or any mode
     * that is not "LOOP", and index 1 means "LOOP", so the resource array needs at least two
     * entries.
     */
    private static String[] playModes;

    public DJISpeakerBarWidgetV5( Context context )
    {
        super( context );
    }

    public DJISpeakerBarWidgetV5( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }

    public DJISpeakerBarWidgetV5( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
    }

    @Override
    public int getGradPadBottom( )
    {
        return UIConstants.widgetHolderGrab;
    }

    @Override
    protected void onAttachedToWindow( )
    {
        super.onAttachedToWindow( );

        // The plugin receiver and its resources are skipped when the view is drawn in a layout
        // editor, so the buttons stay unwired there.
        if ( !isInEditMode( ) )
        {
            context = UASToolDropDownReceiver.getInstance( ).getPluginContext( );

            // getPlayMode and setPlayMode index into this array, so a bar must have been attached
            // before either is called.
            playModes = context.getResources( ).getStringArray( R.array.dji_speaker_repeat_modes );

            voiceButton = findViewById( R.id.dji_speaker_voice_button );
            voiceButton.setOnClickListener( new OnClickListener( )
            {
                @Override
                public void onClick( View v )
                {
                    activateVoiceMode( );
                }
            } );
            // Capabilities handed on before the widget is attached show here.
            voiceButton.setVisibility( voiceEnabled ? View.VISIBLE : View.GONE );

            // Both buttons are looked up here together, so setSpeakerCapabilities can test
            // ttsButton alone to know whether the views exist.
            ttsButton = findViewById( R.id.dji_speaker_tts_button );
            ttsButton.setOnClickListener( new OnClickListener( )
            {
                @Override
                public void onClick( View v )
                {
                    activateTtsMode( );
                }
            } );
            ttsButton.setVisibility( ttsEnabled ? View.VISIBLE : View.GONE );
        }

    }

    @Override
    protected void onDetachedFromWindow( )
    {
        super.onDetachedFromWindow( );

        // Takes this widget out of the shared preferences listeners when it leaves the window.
        final SharedPreferences prefs = UASToolDropDownReceiver.getSharedPrefs( );
        prefs.unregisterOnSharedPreferenceChangeListener( this );
    }

    /**
     * Enabled state is applied on the next refreshState; visibility at once when the widget is
     * attached, otherwise on attach.
     */
    public void setSpeakerCapabilities( boolean voiceEnabled, boolean ttsEnabled )
    {
        this.voiceEnabled = voiceEnabled;
        this.ttsEnabled = ttsEnabled;
        // Before attach the flags are only stored, and onAttachedToWindow applies their visibility
        // later.
        if ( ttsButton != null )
        {
            voiceButton.setVisibility( voiceEnabled ? View.VISIBLE : View.GONE );
            ttsButton.setVisibility( ttsEnabled ? View.VISIBLE : View.GONE );
        }
    }

    @Override
    public void setVisibility( final int visibility )
    {
        super.setVisibility( visibility );
    }

    @Override
    public void updateUasItem( UASItem uasItem )
    {
        super.updateUasItem( uasItem );
    }

    @Override
    public void refreshState( )
    {
        super.refreshState( );

        // Button states must be updated on the UI thread
        final Activity activity = ( ( Activity ) ( ( View ) MapView.getMapView( ) ).getContext( ) );
        // The Runnable reads the static flags when it runs, so it applies the latest values from
        // setSpeakerCapabilities.
        activity.runOnUiThread( new Runnable( )
        {
            @Override
            public void run( )
            {
                voiceButton.setEnabled( voiceEnabled );
                ttsButton.setEnabled( ttsEnabled );
            }
        } );
    }

    @Override
    public void cleanup( )
    {
        super.cleanup( );
    }

    /**
     * Does nothing when there is no service connection, so the layout change that follows still
     * happens without a connection.
     */
    private void setWorkMode( final int workMode )
    {
        ATAKGoServiceConnection serviceConnection = DJIMonitor.getServiceConnection( );
        if ( serviceConnection != null )
        {
            serviceConnection.setSpeakerWorkMode( workMode );
        }
    }

    private void activateVoiceMode( )
    {
        if ( !isInEditMode( ) )
        {
            // The speaker's work mode is switched before the voice layout replaces the bar.
            setWorkMode( 1 );
            showLayout( R.layout.video_ui_dji_speaker_voice );
        }
    }

    private void activateTtsMode( )
    {
        // TTS also checks ttsEnabled here. The voice path has no such check and relies on its
        // button being hidden when voice is not enabled.
        if ( ttsEnabled && !isInEditMode( ) )
        {
            setWorkMode( 0 );
            showLayout( R.layout.video_ui_dji_speaker_tts );
        }
    }

    /**
     * Returns false when there is no connection, as well as when nothing is playing.
     */
    public static boolean isSpeakerActive( )
    {
        boolean speakerActive = false;

        ATAKGoServiceConnection serviceConnection = DJIMonitor.getServiceConnection( );
        if ( serviceConnection != null )
        {
            if ( serviceConnection.isSoundPlaying( ) )
            {
                speakerActive = true;
            }
        }
        return speakerActive;
    }

    /**
     * Returns null when the request was handed to the connection. The error string is returned
     * only when the connection is missing, not when the speaker rejects the value.
     */
    public static String setSpeakerVolume( int newVolume )
    {
        String errorMsg = null;

        ATAKGoServiceConnection serviceConnection = DJIMonitor.getServiceConnection( );
        if ( serviceConnection != null )
        {
            serviceConnection.setSpeakerVolume( newVolume, true );
        }
        else
        {
            errorMsg = UASToolDropDownReceiver.getInstance( ).getPluginContext( ).getString( R.string.error_unable_to_get_connection_to_uas );
        }

        return errorMsg;
    }

    public static String stopPlayback( )
    {
        String errorMsg = null;

        ATAKGoServiceConnection serviceConnection = DJIMonitor.getServiceConnection( );
        if ( serviceConnection != null )
        {
            serviceConnection.stopSound( );
        }
        else
        {
            errorMsg = UASToolDropDownReceiver.getInstance( ).getPluginContext( ).getString( R.string.error_unable_to_get_connection_to_uas );
        }

        return errorMsg;
    }

    public static String startPlayback( )
    {
        String errorMsg = null;

        ATAKGoServiceConnection serviceConnection = DJIMonitor.getServiceConnection( );
        if ( serviceConnection != null )
        {
            serviceConnection.startSpeakerPlayback( );
        }
        else
        {
            errorMsg = UASToolDropDownReceiver.getInstance( ).getPluginContext( ).getString( R.string.error_unable_to_get_connection_to_uas );
        }

        return errorMsg;
    }

    /**
     * Sends either a file reference or text to the speaker through loadSound. It does not record
     * what was sent.
     */
    public static String sendFileOrText( String fileOrText )
    {
        String errorMsg = null;

        ATAKGoServiceConnection serviceConnection = DJIMonitor.getServiceConnection( );
        if ( serviceConnection != null )
        {
            serviceConnection.loadSound( fileOrText );
        }
        else
        {
            errorMsg = UASToolDropDownReceiver.getInstance( ).getPluginContext( ).getString( R.string.error_unable_to_get_connection_to_uas );
        }

        return errorMsg;
    }

    public static String getLoadedFileOrText( )
    {
        return loadedFileOrText;
    }

    public static String getPlayMode( )
    {
        // Starts from the first label, so an absent connection, or any mode other than "LOOP"
        // (including null), reads as playModes[0]. Example: the connection reports "LOOP", so
        // playModes[1] is returned.
        String playMode = playModes[ 0 ];

        final ATAKGoServiceConnection serviceConnection = DJIMonitor.getServiceConnection( );
        if ( serviceConnection != null )
        {
            final String mode = serviceConnection.getPlayMode( );

            if ( "LOOP".equals( mode ) )
            {
                playMode = playModes[ 1 ];
            }
            else
            {
                playMode = playModes[ 0 ];
            }
        }

        return playMode;
    }

    public static String[] getPlayModes( )
    {
        return playModes;
    }

    public static String setPlayMode( final String newPlayMode )
    {
        String errorMsg = null;
        ATAKGoServiceConnection serviceConnection = DJIMonitor.getServiceConnection( );
        if ( serviceConnection != null )
        {
            // Turns a label back into the number the connection takes. Only an exact match with
            // playModes[1] sends 1, and any other string sends 0. Example: passing
            // getPlayModes()[1] sends 1.
            serviceConnection.setPlayMode( newPlayMode.equals( playModes[1] ) ? 1 : 0 );
        }
        else
        {
            errorMsg = UASToolDropDownReceiver.getInstance( ).getPluginContext( ).getString( R.string.error_unable_to_get_connection_to_uas );
        }

        return errorMsg;
    }

    /**
     * Only stores the text for later reads through getLoadedFileOrText. Nothing is sent to the
     * speaker.
     */
    public static void setLoadedFileOrText( String text )
    {
        loadedFileOrText = text;
    }

}
