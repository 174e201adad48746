/*
 * Shows one image from a URL with pinch zoom and reports to the server that the operator opened
 * it. newInstance stores the alarm id, URL and title as arguments, which onCreate reads back.
 * onActivityCreated sets the action bar title, starts the Glide load into the view and attaches
 * PhotoViewAttacher. When the load succeeds, the progress bar is hidden and a
 * SendOperatorInformationCommand goes through server controller 0, which initServerControllers
 * registers. When it fails, an error dialog opens, and dismissing it leaves the screen.
 */
package com.obrazo.reception.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.obrazo.reception.R
import com.obrazo.reception.command.SendOperatorInformationCommand
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.model.response.Error
import com.obrazo.reception.ui.ServerController
import com.obrazo.reception.ui.dialog.ErrorDialogFragment
import uk.co.senab.photoview.PhotoViewAttacher

class ImageFragment: BaseServerControllerFragment(), ErrorDialogFragment.OnErrorDialogListener {
    private var url: String? = null
    private var title: String? = null
    private var imageView: ImageView? = null
    var progressBar: ProgressBar? = null
    var attacher: PhotoViewAttacher? = null
    /**
     * Read from the arguments and asserted non-null in the success callback, so the fragment has
     * to be built through newInstance.
     */
    private var alarmId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        alarmId = requireArguments().getString(KEY_ALARM_ID)
        url = requireArguments().getString(KEY_IMAGE_URL)
        title = requireArguments().getString(KEY_TITLE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_image, container, false)
        imageView = view.findViewById<View>(R.id.imageView) as ImageView
        progressBar = view.findViewById<View>(R.id.progress_wheel) as ProgressBar
        // The wheel stays visible from the start until one of the Glide callbacks hides it.
        progressBar!!.visibility = View.VISIBLE

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        (lifecycleActivity as AppCompatActivity).supportActionBar!!.setTitle(title)
        (lifecycleActivity as AppCompatActivity).supportActionBar!!.subtitle = null

        Glide.with(requireActivity()).load(url)
            .crossFade()
            .listener(object: RequestListener<String, GlideDrawable>{
                override fun onException(
                    e: Exception, model: String?, target: Target<GlideDrawable>,
                    isFirstResource: Boolean): Boolean {
                    progressBar!!.visibility = View.GONE
                    LOG.trace("onException", e)
                    // This fragment is the dialog's listener, so dismissing the dialog reaches
                    // onErrorDialogDismiss.
                    val errorFragment = ErrorDialogFragment.newInstance(IMAGE_ERROR_DIALOG_TAG, null,
                        getString(R.string.error_during_loading_image), null, true)
                    errorFragment.setErrorDialogListener(this@ImageFragment)
                    errorFragment.show(childFragmentManager, IMAGE_ERROR_DIALOG_TAG)
                    // Returning false leaves Glide to do its own failure handling on the target.
                    return false
                }

                override fun onResourceReady(
                    resource: GlideDrawable?, model: String?, target: Target<GlideDrawable>,
                    isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
                    progressBar!!.visibility = View.GONE
                    // savedInstanceState comes from the enclosing onActivityCreated, so the report
                    // is sent only on first creation and not again when a recreated fragment
                    // reloads the image.
                    if(savedInstanceState == null) {
                        getServerController(0).startRequest {
                            // The second parameter prefixes the URL, so a URL of a.jpg is sent as
                            // image:a.jpg together with the alarm id.
                            getServerController(0).serviceHelper.getRequest(SendOperatorInformationCommand::class.java.name,
                                SendOperatorInformationCommand.prepareParameters(alarmId!!, "image:$url"))
                        }
                    }
                    // Returning false lets Glide still put the loaded drawable into the target;
                    // the zoom is fitted to it once it is there.
                    imageView!!.post { attacher!!.update() }
                    return false
                }
            })
            .into(imageView)

        // The update posted from onResourceReady runs only after this method returns. That means
        // attacher is already set even if Glide delivers a memory-cached image synchronously
        // inside into().
        attacher = PhotoViewAttacher(imageView)
        attacher!!.update()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The request is scoped to the activity, so it is cleared here to keep its callbacks off
        // this fragment once it is gone.
        Glide.clear(imageView)
    }

    override fun initServerControllers(savedInstanceState: Bundle?) {
        // Id 0 is the one that getServerController(0) looks up in the success callback.
        val controller = object: ServerController(lifecycleActivity, ObrazoCore.getInstance().serviceHelper,
            parentFragmentManager, 0, this) {
            // The progress hooks are empty because this screen shows load progress with its own
            // wheel.
            override fun hideProgress() {}
            override fun showProgress(){}
        }
        addServerController(controller)
    }

    override fun onErrorDialogDismiss(tag: String?, error: Error?) {
        // Once the image has failed, there is nothing left to show, so closing the dialog also
        // backs out of this screen.
        requireActivity().onBackPressed()
    }
    companion object {
        private const val KEY_IMAGE_URL = "KEY_IMAGE_URL"
        private const val KEY_TITLE = "ImageFragment.extras.TITLE"
        private const val IMAGE_ERROR_DIALOG_TAG = "IMAGE_ERROR_DIALOG_TAG"
        private const val KEY_ALARM_ID = "KEY_ALARM_ID"
        /**
         * Lets Java callers use ImageFragment.newInstance without going through Companion.
         */
        @JvmStatic
        fun newInstance(alarmId: String, url: String, title: String): ImageFragment {
            val fragment = ImageFragment()
            val args = Bundle()
            args.putString(KEY_ALARM_ID, alarmId)
            args.putString(KEY_IMAGE_URL, url)
            args.putString(KEY_TITLE, title)
            fragment.arguments = args
            return fragment
        }
    }
}
