/*
 * Shows one AlertType message: newInstance stores the model in the arguments bundle, and
 * onViewCreated reads it back and fills the title, subtitle, optional images, animation and
 * buttons from its resource ids. Each button click hands that same model to the shared viewModel
 * from BaseOtsFragment. isNewMessage lets a caller compare an incoming model with the one on
 * screen by reference.
 */
package app.ui.base

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.MessageBinding
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.features.main.ots.BaseOtsFragment
import com.selrotro.selrotro.features.main.ots.model.AlertType

class MessageFragment : BaseOtsFragment<MessageBinding>() {

    /**
     * Stays null until onViewCreated runs loadMessageModel; while it is null, no view is bound and
     * no button listener is set.
     */
    private var messageModel: AlertType? = null

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        MessageBinding.inflate(inflater, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadMessageModel()

        // Optional parts are only ever switched to VISIBLE here and never hidden, so a null
        // resource leaves that view in whatever state the layout gives it.
        messageModel?.let { model ->
            binding.titleText.text = model.titleRes?.let { StringResolver.resolve(requireActivity(), it) }
            binding.subtitleText.text = model.subtitleRes?.let { StringResolver.resolve(requireActivity(), it) }

            // Top image
            model.topImageRes?.let { imageRes ->
                binding.topImage.visibility = View.VISIBLE
                binding.topImage.setImageResource(imageRes)
            }

            // Animation
            model.animRes?.let { animRes ->
                binding.animationView.visibility = View.VISIBLE
                binding.animationView.setAnimation(animRes)
            }

            // Static image
            model.imageRes?.let { imageRes ->
                binding.image.visibility = View.VISIBLE
                binding.image.setImageResource(imageRes)
            }

            // Positive button
            model.positiveBtnTextRes?.let { btnTextRes ->
                binding.positiveButton.visibility = View.VISIBLE
                binding.positiveButton.text = StringResolver.resolve(requireActivity(), btnTextRes)
                binding.positiveButton.setOnClickListener {
                    onPositiveClicked(model)
                }
            }

            // Negative button
            model.negativeBtnTextRes?.let { btnTextRes ->
                binding.negativeButton.visibility = View.VISIBLE
                binding.negativeButton.text = StringResolver.resolve(requireActivity(), btnTextRes)
                binding.negativeButton.setOnClickListener {
                    onNegativeClicked(model)
                }
            }
        }
    }

    private fun loadMessageModel() {
        // The typed getSerializable overload exists from API 33; earlier versions use the untyped
        // call with a safe cast, so a stored value of another type gives null instead of throwing.
        messageModel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getSerializable(KEY_MESSAGE_MODEL, AlertType::class.java)
        } else {
            arguments?.getSerializable(KEY_MESSAGE_MODEL) as? AlertType
        }
    }

    private fun onPositiveClicked(messageModel: AlertType) {
        viewModel.onMessagePositiveClick(messageModel)
    }

    private fun onNegativeClicked(messageModel: AlertType) {
        viewModel.onMessageNegativeClick(messageModel)
    }

    /**
     * Uses reference inequality, so an equal but separate AlertType instance still counts as new;
     * passing null returns true whenever a model is loaded.
     */
    fun isNewMessage(newMessage: AlertType?) = messageModel !== newMessage

    companion object {
        private const val KEY_MESSAGE_MODEL = "ots_message_model"

        fun newInstance(otsMessageModel: AlertType): MessageFragment {
            val bundle = Bundle()
            bundle.putSerializable(KEY_MESSAGE_MODEL, otsMessageModel)
            return MessageFragment().apply {
                arguments = bundle
            }
        }
    }
}
