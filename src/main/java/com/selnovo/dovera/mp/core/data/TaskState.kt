package com.selnovo.dovera.mp.core.data

/**
 * Only SUCCESS and ERROR mark results a view can fetch.
 */
enum class TaskState {
    CREATED, //Task was created, but not started yet
    RUNNING, //Task is running on async thread
    SUCCESS, //Task ended successfully, view can fetch producedData
    ERROR, //Task ended with error, view can fetch producedData(Error)
    WAITING //Task is done, but there is data waiting
}
