package com.dornemex.consumer.extension
